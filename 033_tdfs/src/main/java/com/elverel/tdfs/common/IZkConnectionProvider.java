package com.elverel.tdfs.common;

import com.elverel.tabadmin.agent.zookeeper.auth.ZooKeeperClientCertificates;

/**
 * Each returned connection is used and then closed by its caller.
 */
public interface IZkConnectionProvider {
    /**
     * Returns a ZkConnection
     * @param zkCerts ZooKeeperClientCertificates (can be null)
     * @return ZkConnection
     */
    ZkConnection getConnection(ZooKeeperClientCertificates zkCerts);
}

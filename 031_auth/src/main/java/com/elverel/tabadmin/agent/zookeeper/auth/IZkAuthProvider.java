/*
 * Groups the scheme and auth bytes a ZooKeeper session authenticates with and the ACL provider for
 * the nodes that session creates.
 */
package com.elverel.tabadmin.agent.zookeeper.auth;

import org.apache.curator.framework.api.ACLProvider;

/**
 * What a ZooKeeper client session authenticates with (scheme and auth bytes) and the ACLs the nodes
 * it creates get.
 */
public interface IZkAuthProvider
{
    String getScheme();

    byte[] getAuthBytes();

    ACLProvider getAclProvider();
}

package com.elverel.tdfs.filestore.service;

/**
 * Extra functionality that's specific to a Backup FileStore server.
 */
public interface IBackupFileStoreService {
    /**
     * Force a manual sync from the given write node to this node.
     */
    int forceSync(String nodename) throws Exception;
}

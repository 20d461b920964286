/*
 * Configuration contract for a FileStore server: its root, ports, host name, ZooKeeper connection,
 * authentication and TLS options, reap and hold-off intervals, client pool and timeout limits,
 * chunk sizes and file handle cache limits. Nearly all members are read-only getters. The reap
 * hold-off time and the node state also have setters, so callers can change them at runtime and
 * later reads see the new value. Only one member has a default body.
 */
package com.elverel.tdfs.filestore.settings;

import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import java.util.List;

/**
 * Interface that FileStore Settings should implement.
 */
public interface IFileStoreSettings
{

    String getFileStoreRoot();

    int getFileStorePort();
    int getFileStoreStatusPort();

    String getZookeeperConnectionString();
    int getZookeeperOperationRetryLimit();
    int getZookeeperOperationRetryDelay();
    int getZookeeperConnectionTimeout();
    /**
     * Returns 300 seconds unless an implementation overrides it, so settings sources that don't
     * know this value still work.
     */
    default int getZookeeperMaxWaitTimeConnectionTimeoutInSec() {
        return 300;
    }
    int getZookeeperSessionTimeout();

    String getZookeeperUser();
    String getZookeeperPassword();

    String getFileStoreHostName();
    int getMaxEntriesInFilesToFetch();
    int getFileTransferReportIntervalMilliSeconds();
    long getFolderReapHoldoffIntervalMilliSeconds();
    long getInUseFolderReapHoldoffIntervalMilliSeconds();
    long getAllFileHoldOffIntervalMilliSeconds();
    long getSomeFileHoldOffIntervalMilliSeconds();
    long getEmptyFoldersHoldOffIntervalMilliSeconds();
    long getFailedTransfersHoldOffIntervalMilliSeconds();
    long getOrphanHostRegistrationReapIntervalMilliSeconds();
    long getMaxServerTimeOffset();
    List<String> getFileTypes();
    List<String> getAllHosts();
    /**
     * Paired with the setter below: whatever value was set last is what this getter should return.
     */
    long getHoldOffReapUntilTime();
    void setHoldOffReapUntilTime(long holdOffTime);
    /**
     * Also has a setter, so a node's state here can differ from its state at startup.
     */
    NodeState getNodeState();
    void setNodeState(NodeState state);
    boolean isHa2FileStoreEnabled();
    boolean isStandaloneMode();
    String getZookeeperFileStoreRoot();

    int getClientPoolMaxIdlePerHost();
    int getClientPoolMaxTotalPerHost();
    /**
     * @return total number of client instances which the client pool can hand out.
     */
    int getClientPoolMaxTotal();
    int getClientTimeoutInMilliSec();
    int getClientSocketTimeoutInMilliSec();
    int getClientConnectTimeoutInMilliSec();
    int getClientConnectionRetryDelayMilliSec();
    int getClientConnectionRetryCount();
    boolean isRandomHostSelectionEnabled();
    long getUploadChunkSizeInBytes();
    long getDownloadChunkSizeInBytes();
    String getPreferredUploadToHost();
    boolean isFileHandleCacheEnabled();
    int getMaxIdleHandlesPerFile();
    int getMaxTotalHandles();
    long getMinEvictableIdleTimeMilliSec();
    long getMaxWaitOnBorrowInMilliSec();

    boolean isEmptyFoldersReaperEnabled();

    /**
     * A boolean flag even though it is named like a getter rather than an is-method.
     */
    boolean getFeatureZkMTLS();
    String getZooKeeperClientKeystoreFilepath();
    String getZooKeeperClientKeystorePassword();
    String getZooKeeperTruststoreFilepath();
    String getZooKeeperTruststorePassword();
    String getCiphersuites();
    String getQuorumCiphersuites();
    String getEnabledProtocols();
    String getQuorumEnabledProtocols();
}

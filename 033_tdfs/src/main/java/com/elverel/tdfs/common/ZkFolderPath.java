/*
 * Builds every ZooKeeper node path the file store uses, each starting from a root made of "/" plus
 * the configured file-store root. Each getter concatenates that root, one fixed segment and, for
 * the per-item methods, file type, host name and folder id in a fixed order. Nothing is cached and
 * the root never changes after construction, so one instance can be shared. Paths nest: the
 * host-level and folder-level methods return the parents of the per-folder paths, and both
 * sync-status roots sit under the status root. Host-based status and registration paths are
 * lower-cased as a whole.
 */
package com.elverel.tdfs.common;

import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A class that holds the logic for generating ZooKeeper paths.
 */
@Component
public class ZkFolderPath {

    /**
     * Joins all segments; the two status subpath constants also embed it literally.
     */
    private static final String ZK_PATH_SEPARATOR = "/";

    /**
     * Pending work grouped by host; the per-folder root below groups the same kind of entry by
     * folder, with the last two segments in the opposite order.
     */
    private static final String TOTRANSFER_PER_HOST_ROOT_ZK = "totransferperhost";
    private static final String TOTRANSFER_PER_FOLDER_ROOT_ZK = "totransferperfolder";
    private static final String TRANSFERRING_ROOT_ZK = "transferring";

    private static final String CLOCK_NODE_ZK = "clock";

    private static final String STATUS_ROOT_ZK = "status";
    /**
     * The embedded separator makes this a child of the status root, e.g. "/tdfs/status/sync" for
     * root "tdfs".
     */
    private static final String SYNC_STATUS_ROOT_ZK = "status/sync";

    private static final String HOSTS_NODE_ZK = "hosts";

    private static final String MISSING_FOLDERS_SYNC_STATUS_ROOT_ZK = "status/missingfolderssync";

    /**
     * Absolute root including the leading separator; every path built here starts with it.
     */
    private final String m_zkRoot;

    @Autowired
    public ZkFolderPath(IFileStoreSettings fileStoreSettings) {
        // Spring injection entry point that takes the root segment from the settings.
        this(fileStoreSettings.getZookeeperFileStoreRoot());
    }

    /**
     * Expects the root without a leading separator: "tdfs" gives "/tdfs", while "/tdfs" would give
     * "//tdfs".
     */
    protected ZkFolderPath(String zkRootPartialPath) {
        m_zkRoot = ZK_PATH_SEPARATOR + zkRootPartialPath;
    }

    public String getFileStoreRootZK() {
        return m_zkRoot;
    }

    public String getToTransferPerHostRootZK() {
        // E.g. root "tdfs" gives "/tdfs/totransferperhost".
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TOTRANSFER_PER_HOST_ROOT_ZK).toString();
    }

    public String getToTransferPerFolderRootZK() {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TOTRANSFER_PER_FOLDER_ROOT_ZK).toString();
    }

    public String getTransferringRootZK() {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TRANSFERRING_ROOT_ZK).toString();
    }

    public String getClockNodeZK() {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(CLOCK_NODE_ZK).toString();
    }

    public String getStatusRootZK() {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(STATUS_ROOT_ZK).toString();
    }

    public String getSyncStatusRootZK() {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(SYNC_STATUS_ROOT_ZK).toString();
    }

    public String getHostsNodeZK() {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(HOSTS_NODE_ZK).toString();
    }

    public String getMissingFoldersSyncStatusRootZK() {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(MISSING_FOLDERS_SYNC_STATUS_ROOT_ZK).toString();
    }

    /**
     * Layout is root/transferring/fileType/host/folderId, e.g. "/tdfs/transferring/img/node1/42";
     * getTransferringPathForHost returns its parent.
     */
    public String getTransferringPath(FolderInfo folderInfo, FileStoreNodeInfo callingHostInfo) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TRANSFERRING_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(folderInfo.getFileType()).append(ZK_PATH_SEPARATOR)
                .append(callingHostInfo.getFileStoreHostName()).append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFolderId()).toString();
    }

    /**
     * Same layout under the per-host root; the parent is getToTransferPathForHost, so a host's
     * pending folders are the children of one node per file type.
     */
    public String getToTransferPerHostPath(FolderInfo folderInfo, FileStoreNodeInfo callingHostInfo) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TOTRANSFER_PER_HOST_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(folderInfo.getFileType()).append(ZK_PATH_SEPARATOR)
                .append(callingHostInfo.getFileStoreHostName()).append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFolderId()).toString();
    }

    /**
     * Puts folder id before host, making this a child of getToTransferPathForFolder, so the
     * children of a folder node are the hosts that still need it.
     */
    public String getToTransferPerFolderPath(FolderInfo folderInfo, FileStoreNodeInfo callingHostInfo) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TOTRANSFER_PER_FOLDER_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(folderInfo.getFileType()).append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFolderId()).append(ZK_PATH_SEPARATOR)
                .append(callingHostInfo.getFileStoreHostName()).toString();
    }

    /**
     * Parent of every getToTransferPathForFolder result with this file type.
     */
    public String getToTransferPerFolderPerFileTypeRoot(String fileType) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TOTRANSFER_PER_FOLDER_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(fileType).toString();
    }

    /**
     * Takes host before type, yet the path puts type first: root/totransferperhost/fileType/host.
     */
    public String getToTransferPathForHost(String callingHostName, String fileType) {

        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TOTRANSFER_PER_HOST_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(fileType).append(ZK_PATH_SEPARATOR).append(callingHostName)
                .toString();
    }

    /**
     * Parent node of getTransferringPath results for this host and type.
     */
    public String getTransferringPathForHost(String callingHostName, String fileType) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TRANSFERRING_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(fileType).append(ZK_PATH_SEPARATOR).append(callingHostName)
                .toString();
    }

    public String getToTransferPathForFolder(FolderInfo folderInfo) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(TOTRANSFER_PER_FOLDER_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(folderInfo.getFileType()).append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFolderId()).toString();
    }

    /**
     * Lower-cases the whole string, root included: root "TDFS" and host "NodeA" give
     * "/tdfs/status/sync/nodea".
     */
    public String getSyncStatusPathForHost(String host) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(SYNC_STATUS_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(host).toString().toLowerCase();
    }

    /**
     * Same lower-casing scheme as the sync-status path, under the missing-folders root.
     */
    public String getMissingFoldersSyncStatusPathForHost(String host) {
        return new StringBuilder(m_zkRoot).append(ZK_PATH_SEPARATOR).append(MISSING_FOLDERS_SYNC_STATUS_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR).append(host).toString().toLowerCase();
    }

    /**
     * Builds on getHostsNodeZK and lower-cases everything, so it returns the same string as
     * getHostRegistrationPath.
     */
    public String getRegistrationPathForHost(String hostName) {
        return new StringBuilder().append(getHostsNodeZK()).append(ZK_PATH_SEPARATOR).append(hostName).toString()
                .toLowerCase();
    }

    /**
     * Output is identical to getRegistrationPathForHost for the same name.
     */
    public String getHostRegistrationPath(String host) {
        return new StringBuilder(getHostsNodeZK()).append(ZK_PATH_SEPARATOR).append(host).toString().toLowerCase();
    }
}

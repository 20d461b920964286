/*
 * A single static method copies the endpoint status field by field into the client type, and fills
 * fixed values where the endpoint left the state or the sync status unset.
 */
package com.elverel.tdfs.filestore.status;

/**
 * Turns the status a node's Thrift status endpoint sends into the client's FileStoreStatus.
 */
public final class FileStoreStatusBuilder
{
    private FileStoreStatusBuilder()
    {
    }

    public static FileStoreStatus buildNonThriftFSStatus(
            com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus status)
    {
        // A state the endpoint did not send (or one this client does not know) reads as not available.
        final FileStoreNodeState state = status.getState() == null
                ? FileStoreNodeState.STATUS_NOT_AVAILABLE
                : FileStoreNodeState.valueOf(status.getState().name());
        // With no sync status sent, all four sync fields become -1, so callers can tell a missing
        // sync status from one reporting zero folders.
        final com.elverel.tdfs.filestore.status.endpoint.GlobalSyncStatus sync = status.getSyncStatus();
        final GlobalSyncStatus syncStatus = sync == null
                ? new GlobalSyncStatus(-1L, -1, -1, -1)
                : new GlobalSyncStatus(sync.getSyncTimestamp(), sync.getTotalFolders(), sync.getFoldersSynced(),
                        sync.getFoldersFailed());
        // Transfers pending and the pid pass through as sent.
        return new FileStoreStatus(state, syncStatus, status.getTransfersPending(), status.getPid());
    }
}

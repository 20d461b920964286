package com.elverel.tdfs.filestore.status;

/**
 * Returned when no socket could be opened. It always reports DOWN without any network call.
 */
public class FileStoreDownConnection implements IClientStatusConnection
{
    @Override
    public void close() throws Exception {
        // No need to close if the file store is "down"
    }

    @Override
    public FileStoreStatus getFileStoreStatus() {

        final GlobalSyncStatus syncStatus = new GlobalSyncStatus(-1L, -1, -1, -1);
        return new FileStoreStatus(FileStoreNodeState.DOWN, syncStatus, -1, -1);
    }
}

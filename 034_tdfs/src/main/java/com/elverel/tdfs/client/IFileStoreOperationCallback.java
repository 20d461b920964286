/*
 * A one-method interface, so a lambda can serve as the callback, as FileStoreServiceTest's (f,
 * bytes) callback does.
 */
package com.elverel.tdfs.client;

/**
 * Told how far a transfer has got: the file's path in its folder and the bytes of it done so far.
 */
public interface IFileStoreOperationCallback
{
    void reportProgress(String filePathInFolder, long bytesTransferred);
}

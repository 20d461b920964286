/*
 * Contract for a blob store keyed by string. Each operation has a blocking form returning a
 * BlobStorageResultInfo and, apart from exists and shutdown, an async form returning a Guava
 * ListenableFuture of the same result type.
 */
package com.elverel.blobstorage.s3;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A key-value blob store (S3 and the like) that the blob storage provider keeps item data in.
 * Every call reports its outcome as a {@link BlobStorageResultInfo}.
 */
public interface IBlobStorageService {
    BlobStorageResultInfo put(String key, InputStream inputStream);

    BlobStorageResultInfo put(String key, File inputFile);

    ListenableFuture<BlobStorageResultInfo> putAsync(String key, InputStream inputStream);

    ListenableFuture<BlobStorageResultInfo> putAsync(String key, File inputFile);

    /**
     * Writes the stored bytes into the caller's stream rather than returning them; success or
     * failure comes back in the result's status.
     */
    BlobStorageResultInfo get(String key, OutputStream outputStream);

    ListenableFuture<BlobStorageResultInfo> getAsync(String key, OutputStream outputStream);

    BlobStorageResultInfo delete(String key);

    ListenableFuture<BlobStorageResultInfo> deleteAsync(String key);

    /**
     * The answer comes back as a result object, not a boolean.
     */
    BlobStorageResultInfo exists(String key);

    void shutdown();
}

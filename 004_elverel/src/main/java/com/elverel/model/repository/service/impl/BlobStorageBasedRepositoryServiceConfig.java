package com.elverel.model.repository.service.impl;

import com.vallalor.core.config.IAppConfig;

/**
 * Provides correct configuration variables for BlobStorageBasedRepositoryService and stores them
 */
public class BlobStorageBasedRepositoryServiceConfig
{
    private static final String BLOB_STORAGE_KEY_PREFIX_CONFIG = "repository.blobbased.key_prefix";
    private static final String FALLBACK_ON_READ_CONFIG = "repository.blobbased.fallback_to_db_on_read_failure";
    /**
     * Unlike the other keys, this one is not under the "repository.blobbased." prefix, so renaming
     * that namespace does not move it.
     */
    private static final String ORPHAN_BATCH_SIZE = "repository.orphan_batch_size";
    private static final String REPOSITORY_EXPIRATION_MINUTES_CONFIG = "repository.blobbased.expiration_minutes";
    private static final String WRITE_TO_DB_CONFIG = "repository.blobbased.write_to_db";

    /**
     * Key prefix for blobs stored in BlobStorage.
     */
    private final String m_blobStorageKeyPrefix;

    /**
     * Any failure in reading from blob storage will fall back to the database when enabled.
     */
    private final boolean m_fallbackToDBOnRead;

    /**
     * Batch size for finding and deleting orphan blobs.
     */
    private final int m_orphanBatchSize;

    /**
     * Designates the time bound in minutes for how long a repository blob is considered alive, once generated.
     */
    private final int m_repositoryExpirationMinutes;

    /**
     * Configuration which enables writing to the DB along with blob storage
     */
    private final boolean m_writeToDBAlso;

    /**
     * All five settings are read once, here, and held in final fields. A later change to the app
     * configuration is not seen by an existing instance.
     */
    public BlobStorageBasedRepositoryServiceConfig(IAppConfig app)
    {
        m_blobStorageKeyPrefix = app.getString(BLOB_STORAGE_KEY_PREFIX_CONFIG);
        m_fallbackToDBOnRead = app.getBool(FALLBACK_ON_READ_CONFIG);
        // Passed through as read; no range check is made here on the batch size or the expiration
        // minutes.
        m_orphanBatchSize = app.getInt(ORPHAN_BATCH_SIZE);
        m_repositoryExpirationMinutes = app.getInt(REPOSITORY_EXPIRATION_MINUTES_CONFIG);
        m_writeToDBAlso = app.getBool(WRITE_TO_DB_CONFIG);
    }

    public String getBlobStorageKeyPrefix()
    {
        return m_blobStorageKeyPrefix;
    }

    public boolean isFallbackToDBOnRead()
    {
        return m_fallbackToDBOnRead;
    }

    public int getRepositoryExpirationMinutes()
    {
        return m_repositoryExpirationMinutes;
    }

    public boolean isWriteToDBAlso()
    {
        return m_writeToDBAlso;
    }

    public int getOrphanBatchSize()
    {
        return m_orphanBatchSize;
    }

}

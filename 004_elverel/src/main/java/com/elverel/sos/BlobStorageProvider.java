/*
 * Moves repository entries' bytes to and from blob storage under keys made from a configured
 * prefix and the entry id, while lookups of entries by type or tracking id go through the DAO. The
 * download, upload, delete, created-at and list hooks are overridden only to add instrumentation
 * before delegating back to the base class. Each transfer method checks the storage result's
 * status and turns anything but SUCCEEDED into a RuntimeException carrying the storage cause.
 */
package com.elverel.sos;

import com.vallalor.core.config.IAppConfig;
import com.elverel.blobstorage.s3.BlobStorageResultInfo;
import com.elverel.blobstorage.s3.IBlobStorageService;
import com.elverel.instrumentation.Instrumented;
import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryDataId;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryServiceConfig;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BlobStorageProvider extends RepositoryDataProvider {
    private final IBlobStorageService m_storage;
    /**
     * Built in onInit rather than the constructor, so resolve and every data method depend on
     * onInit having run first.
     */
    private BlobStorageBasedRepositoryServiceConfig m_config;

    @Autowired
    public BlobStorageProvider(
            final IAppConfig app,
            final IRepositoryDataDao dao,
            final IBlobStorageService storage) {

        super("blobStorage", app, dao);
        this.m_storage = storage;
    }

    @Override
    protected void onInit() {
        // Base initialization runs before the key config is created from the application config.
        super.onInit();
        m_config = new BlobStorageBasedRepositoryServiceConfig(m_app);
    }

    @Override
    protected void downloadData(final RepositoryData entry, final File dest) throws Exception {
        final String key = resolve(entry);
        final BlobStorageResultInfo result;
        // The stream is closed by try-with-resources before the status is checked, so a failed
        // download can still leave a partial or empty file at dest.
        try (final OutputStream out = new FileOutputStream(dest)) {
            result = m_storage.get(key, out);
        }

        if (result.getStatus() == BlobStorageResultInfo.Status.SUCCEEDED) {
            return; // No error occurred, success!
        }

        // The message carries the entry id, the key and the storage status and reason; the storage
        // cause becomes the exception's cause.
        final String msg = String.format(
                "Failed to read data from repository with id \"%d\" and key \"%s\". Response from blob storage: Status=%s Reason=%s",
                entry.getId(), key, result.getStatus(), result.getReason());

        throw new RuntimeException(msg, result.getCause());
    }

    @Override
    protected void uploadData(final RepositoryData entry, final File src) throws Exception {
        final String key = resolve(entry);
        // The whole source file is handed to the storage put call under the entry's key.
        final BlobStorageResultInfo result = m_storage.put(key, src);

        if (result.getStatus() == BlobStorageResultInfo.Status.SUCCEEDED) {
            return; // No error occurred, success!
        }

        final String msg = String.format(
                "Failed to insert \"%s\" data in repository with id \"%d\" and key \"%s\".",
                src.toPath().toString(), entry.getId(), key);

        throw new RuntimeException(msg, result.getCause());
    }

    @Override
    protected long deleteData(final RepositoryData entry) throws Exception {
        final String key = resolve(entry);
        final BlobStorageResultInfo result = m_storage.delete(key);

        if (result.getStatus() == BlobStorageResultInfo.Status.SUCCEEDED) {
            // Success returns 0L; no other value is returned, since every failure throws.
            return 0L; // No error occurred, success!
        }

        final String msg = String.format("Failed to delete key \"%s\" from Blob Storage", key);
        throw new RuntimeException(msg, result.getCause());
    }

    @Override
    protected long getDataSize(final RepositoryData entry) throws Exception {
        // Size lookup is not supported here, so every call throws NotImplementedException naming
        // this provider.
        throw new NotImplementedException("the feature is not supported for provider " + getName());
    }

    /**
     * Each instrumented override only wraps the base behaviour with a metric named per operation
     * with a type placeholder; removing one drops its metric but keeps the behaviour.
     */
    @Override
    @Instrumented("sos.provider.blobStorage.download.{type}")
    protected PathVisitResult onDownload(final ISosSiteContext siteContext, final String type, final String id,
                                         final File dest) {
        return super.onDownload(siteContext, type, id, dest);
    }

    @Override
    @Instrumented("sos.provider.blobStorage.upload.{type}")
    protected PathVisitResult onUpload(final ISosSiteContext siteContext, final String type, final String id,
                                       final File src) {
        return super.onUpload(siteContext, type, id, src);
    }

    @Override
    @Instrumented("sos.provider.blobStorage.delete.{type}")
    protected long onDelete(final ISosSiteContext siteContext, final String type, final String id) {
        return super.onDelete(siteContext, type, id);
    }

    @Override
    @Instrumented("sos.provider.blobStorage.getCreatedAt.{type}")
    protected Date onGetCreatedAt(final ISosSiteContext siteContext, final String type, final String id) {
        return super.onGetCreatedAt(siteContext, type, id);
    }

    @Override
    @Instrumented("sos.provider.blobStorage.list.{type}")
    protected ListResultV2 onList(final String type, final ListResultV2 lastResult) {
        return super.onList(type, lastResult);
    }

    private String resolve(final RepositoryData entry) {
        // Keys are the configured prefix followed by the numeric id, e.g. prefix "data/" and id 42
        // give "data/42".
        return m_config.getBlobStorageKeyPrefix() + entry.getId();
    }

    @Override
    protected List<RepositoryDataId> findByType(String type, Long start, int count) {
        // Paged lookup by type is passed straight to the DAO with its start and count.
        return m_dao.findByType(type, start, count);
    }

    @Override
    protected RepositoryData findByTypeAndTrackingId(String type, String trackingId) {
        // Returns whatever the DAO finds for the type and tracking id.
        return m_dao.findByTypeAndTrackingId(type, trackingId);
    }
}

/*
 * Stores repository objects as byte arrays in a database blob attached to a RepositoryData entry,
 * and fills in RepositoryDataProvider's hooks for upload, download, delete and size. Upload reads
 * the whole file into memory, attaches it to the entry, then merges, flushes and refreshes through
 * the DAO. Download writes the stored bytes back to a file. The on* overrides only add per-type
 * instrumentation around the superclass behaviour. Lookups by type and tracking id are limited to
 * entries joined through the sosBlobData association.
 */
package com.elverel.sos;

import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryDataId;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.SosBlobData;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DbSosBlobProvider extends RepositoryDataProvider {

    /**
     * Passed to each DAO lookup so that queries only match entries that have blob data under this
     * association name.
     */
    private static final String FOREIGN_KEY_NAME = "sosBlobData";
    /**
     * Upper bound in bytes (1024 * 1024 * 1024 = 1,073,741,824); a file one byte larger is
     * rejected before it is read.
     */
    protected static final long MAX_FILE_SIZE = (long) 1024 * 1024 * 1024;

    @Autowired
    public DbSosBlobProvider(IAppConfig app, IRepositoryDataDao dao) {
        // "dbblob" is the provider name handed to the superclass along with config and DAO.
        super("dbblob", app, dao);
    }

    @Override
    protected void downloadData(RepositoryData entry, File dest) throws Exception {
        // The whole blob is already in memory as a byte array; it is copied into dest, and
        // FileOutputStream replaces any existing content.
        try (InputStream data = new ByteArrayInputStream(entry.getSosBlobData().getData());
                OutputStream out = new FileOutputStream(dest);) {
            IOUtils.copy(data, out);
            m_dao.flush();
        }
    }

    protected SosBlobData createNewSosBlobData(File src) throws Exception {
        SosBlobData sosBlobData = new SosBlobData();
        // Checked before reading, so an oversized file is never loaded into a byte array; a file
        // of exactly MAX_FILE_SIZE bytes passes.
        if (src.length() > MAX_FILE_SIZE) {
            getLogger().error(
                    "Attempting to store object larger than 1 GB in database -- exceeds max size allowed by "
                            + "sos_blob_data");
            throw new RepositoryException(String.format("Cannot store object of size %d -- too large", src.length()));
        }
        try (InputStream in = new FileInputStream(src)) {
            // Reads the entire file, so memory use equals the file size.
            byte[] data = IOUtils.toByteArray(in);
            sosBlobData.setData(data);
        }
        return sosBlobData;
    }

    @Override
    protected void uploadData(RepositoryData entry, File src) throws Exception {
        SosBlobData sosBlobData = createNewSosBlobData(src);

        entry.setSosBlobData(sosBlobData);
        // Merge stores the entry with its new blob, flush pushes the pending write, and refresh
        // reloads the entry so it reflects what was stored.
        m_dao.merge(entry);
        m_dao.flush();
        m_dao.refresh(entry);
    }

    @Override
    protected long deleteData(RepositoryData entry) throws Exception {
        SosBlobData sosBlobData = entry.getSosBlobData();
        // Length is read before removal so the freed byte count can still be returned.
        long length = sosBlobData.length();
        m_dao.removeSosBlobDataById(sosBlobData.getId());
        return length;
    }

    @Override
    protected long getDataSize(RepositoryData entry) throws Exception {
        return entry.getSosBlobData().length();
    }

    /**
     * This override and the four below only attach a per-type instrumentation name; the work is
     * the superclass's.
     */
    @Instrumented("sos.provider.dbblob.download.{type}")
    @Override
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        return super.onDownload(siteContext, type, id, dest);
    }

    @Instrumented("sos.provider.dbblob.upload.{type}")
    @Override
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
        return super.onUpload(siteContext, type, id, src);
    }

    @Instrumented("sos.provider.dbblob.delete.{type}")
    @Override
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        return super.onDelete(siteContext, type, id);
    }

    @Instrumented("sos.provider.dbblob.getCreatedAt.{type}")
    @Override
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        return super.onGetCreatedAt(siteContext, type, id);
    }

    @Instrumented("sos.provider.dbblob.list.{type}")
    @Override
    protected ListResultV2 onList(String type, ListResultV2 lastResult) {
        return super.onList(type, lastResult);
    }

    /**
     * Returns the input items whose ids appear in no listed page. Example: items a, b, c with
     * pages [b], [c], then empty gives [a]. Duplicate input ids collapse to the last one, and
     * HashMap loses the input order.
     */
    @Override
    protected List<SosItemIdentifier> onFilterForArchive(String type, List<SosItemIdentifier> items,
            ArchiverOptions options) {
        Map<String, SosItemIdentifier> filteredIds = new HashMap<>();
        items.stream().forEach(item -> filteredIds.put(item.getId(), item));
        // Paging starts from null and passes each result back to get the next page; it stops on a
        // null or empty result.
        for (ListResultV2 result = list(type, null); result != null && !result.isEmpty(); result = list(type, result)) {
            result.getItems().forEach(item -> filteredIds.remove(item.getId()));
            getLogger().debug("fetching more items to filter for {}", type);
        }
        return new LinkedList<>(filteredIds.values());
    }

    @Override
    protected List<RepositoryDataId> findByType(String type, Long start, int count) {
        // start and count page through ids of this type that have blob data.
        return m_dao.findByType(type, start, count, FOREIGN_KEY_NAME);
    }

    @Override
    protected RepositoryData findByTypeAndTrackingId(String type, String trackingId) {
        return m_dao.findByTypeAndTrackingId(type, trackingId, FOREIGN_KEY_NAME);
    }

}

/*
 * Stores each SOS object as a JDBC Blob in the "content" column of a repository data row, reached
 * through the repository DAO. The inherited provider logic calls the hooks here to move bytes
 * between a row and a local file, to report sizes and to look up rows by type and tracking id.
 * onInit reads the owner-update flag and the size limit, and both are used by uploadData. The
 * download, upload, delete, created-at and list overrides only add instrumentation and delegate
 * unchanged. The archive filter keeps only the items this provider does not already list.
 */
package com.elverel.sos;

import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryDataId;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.hibernate.LobHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A generic implementation of a SOS provider which stores data as blobs in the repository
 * database.
 */
@Component
public class DbProvider extends RepositoryDataProvider {
  // content column name passed to the DAO lookups
  private static final String FOREIGN_KEY_NAME = "content";

  /*
   * Whether to set the owner of the large object after an upload. Defaults to true.
   */
  private static final String UPDATE_LO_OWNER_CONFIG_KEY = "sos.provider.db.updateloowner";
  /**
   * Set only in onInit; decides whether uploadData calls setLargeObjectOwner after the write.
   */
  private boolean m_shouldUpdateLoOwner;

  /*
   * Limits the max size of an object stored in the database
   */
  private static final String MAX_FILE_SIZE_CONFIG_KEY = "sos.provider.db.maxdatasizebyte";
  /**
   * Equals 2^31 bytes.
   */
  private static final long DEFAULT_MAX_FILE_SIZE_BYTE = 2147483648L; // 2GB
  /**
   * Stays 0 until onInit runs, so before then uploadData rejects any non-empty file.
   */
  private long m_maxFileSize;

  @Autowired
  public DbProvider(final @Nonnull IAppConfig app,
                    final @Nonnull IRepositoryDataDao dao) {
    super("db", app, dao);
  }

  @Override
  protected void onInit() {
    // Base initialisation runs first, before this class reads its own keys through m_app.
    super.onInit();
    // The key falls back to true when it is absent from the app configuration.
    m_shouldUpdateLoOwner = m_app.getProperty(UPDATE_LO_OWNER_CONFIG_KEY, Boolean.class)
        .orElse(true);
    getLogger().info("configuration -k {} -v {}", UPDATE_LO_OWNER_CONFIG_KEY,
                     m_shouldUpdateLoOwner);
    m_maxFileSize = m_app.getProperty(MAX_FILE_SIZE_CONFIG_KEY, Long.class)
        .orElse(DEFAULT_MAX_FILE_SIZE_BYTE);
    getLogger().info("configuration -k {} -v {}", MAX_FILE_SIZE_CONFIG_KEY,
                     m_maxFileSize);
  }

  @Override
  protected void downloadData(final @Nonnull RepositoryData entry,
                              final @Nonnull File dest) throws Exception {
    // close the handle and flush read
    try (InputStream data = entry.getContent().getBinaryStream();
         OutputStream out = new FileOutputStream(dest)) {
      // copyLarge streams the Blob to the file, and the DAO is flushed while both streams are
      // still open.
      IOUtils.copyLarge(data, out);
      m_dao.flush();
    }
  }

  @Override
  protected void uploadData(final @Nonnull RepositoryData entry,
                            final @Nonnull File src) throws Exception {
    // The limit itself is allowed; with the default, a file of exactly 2147483648 bytes passes and
    // one byte more is rejected.
    if (src.length() > m_maxFileSize) {
      getLogger().error("Attempting to store object larger than {} bytes in database -- exceeds max size allowed by SOS, object size:{}",
          m_maxFileSize, src.length());
      throw new RepositoryException(String.format("Cannot store object of size %d -- too large", src.length()));
    }
    // close the handle for read and flush write
    try (final FileInputStream in = new FileInputStream(src)) {
      final LobHelper helper = m_dao.getLobHelper();
      // The Blob reads from the open stream, so merge and flush happen inside the try, before the
      // stream is closed.
      final Blob blob = helper.createBlob(in, src.length());
      entry.setContent(blob);
      m_dao.merge(entry);
      m_dao.flush();
    }
    /**
     * Reload the entity from the database after the write.
     */
    m_dao.refresh(entry);
    // Runs only after refresh, using the id of the reloaded entry.
    if (m_shouldUpdateLoOwner) {
      m_dao.setLargeObjectOwner(entry.getId());
    }
  }

  @Override
  protected long deleteData(@Nonnull RepositoryData entry) throws Exception {
    // Returns the content length in bytes; if reading it throws SQLException, 0 is reported,
    // whereas getDataSize reports -1 for the same case.
    try {
      // Report the size of the content as the amount deleted.
      return entry.getContent().length();
    } catch (SQLException ignored) {
      return 0;
    }
  }

  @Override
  protected long getDataSize(@Nonnull RepositoryData entry) throws Exception {
    // Returns -1 when the size of the content cannot be read.
    try {
      return entry.getContent().length();
    } catch (SQLException ignored) {
      return -1;
    }
  }

  @Override
  @Instrumented("sos.provider.db.download.{type}")
  protected PathVisitResult onDownload(@Nonnull ISosSiteContext context, @Nonnull String type,
      @Nonnull String id, @Nonnull File file) {
    // The download, upload, delete, created-at and list overrides add only an @Instrumented name
    // per type and pass every argument through to the parent unchanged.
    return super.onDownload(context, type, id, file);
  }

  @Override
  @Instrumented("sos.provider.db.upload.{type}")
  protected PathVisitResult onUpload(@Nonnull ISosSiteContext context, @Nonnull String type,
      @Nonnull String id, @Nonnull File file) {
    return super.onUpload(context, type, id, file);
  }

  @Override
  @Instrumented("sos.provider.db.delete.{type}")
  protected long onDelete(@Nonnull ISosSiteContext context, @Nonnull String type,
      @Nonnull String id) {
    return super.onDelete(context, type, id);
  }
 
  @Override
  @Instrumented("sos.provider.db.getCreatedAt.{type}")
  protected Date onGetCreatedAt(@Nonnull ISosSiteContext context, @Nonnull String type,
                                @Nonnull String id) {
    return super.onGetCreatedAt(context, type, id);
  }


  @Override
  @Instrumented("sos.provider.db.list.{type}")
  protected ListResultV2 onList(@Nonnull String type, @Nullable final ListResultV2 lastResult) {
    return super.onList(type, lastResult);
  }

  /** Keeps only the items whose ids are not returned by list(). */
  @Override
  protected List<SosItemIdentifier> onFilterForArchive(@Nonnull final String type,
      @Nonnull final List<SosItemIdentifier> items, @Nonnull final ArchiverOptions options) {
    // Items are keyed by id, so for duplicate ids only the last item survives. The returned order
    // follows the HashMap, not the input.
    final Map<String, SosItemIdentifier> filteredIds
      = new HashMap<String, SosItemIdentifier>();
    items.stream().forEach(item -> {
      filteredIds.put(item.getId(), item);
    });
    // Pages through list, passing the previous result back in, until the result is null or empty.
    // For example, items a, b, c with a listed page holding b leaves a and c.
    ListResultV2 result = list(type, null);
    while (result != null && !result.isEmpty()) {
      result.getItems().forEach(item -> filteredIds.remove(item.getId()));
      getLogger().debug("fetching more items to filter for {}", type);
      result = list(type, result);
    }
    return new LinkedList<>(filteredIds.values());
  }

  @Override
  protected List<RepositoryDataId> findByType(String type, Long start, int count) {
    // Both DAO lookups pass the "content" column name alongside the type.
    return m_dao.findByType(type, start, count, FOREIGN_KEY_NAME);
  }

  @Override
  protected RepositoryData findByTypeAndTrackingId(String type, String trackingId) {
    return m_dao.findByTypeAndTrackingId(type, trackingId, FOREIGN_KEY_NAME);
  }
}

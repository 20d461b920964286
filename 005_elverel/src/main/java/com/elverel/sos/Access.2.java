package com.elverel.sos;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.instrumentation.Instrumentation;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

/**
 * Each public operation has a variant without a site context that forwards null to the variant
 * taking one, and null selects the default context. Every context-taking variant calls init()
 * before it touches the type, cache or providers.
 */
public final class Access implements IAccess {

    private final Logger m_logger;
    private final Type m_type;
    private final AbstractCacheV2 m_cache;
    private final List<AbstractProviderV2> m_providers;

    /* ISOS public methods */

    @Override
    @Instrumented(value = "sos.access.copyFolder")
    @StructuredLogging("sos.access.copyfolder")
    @SosApmEvent("sos.access.copyfolder")
    public boolean copyFolder(String id, File dest) {
        // Delegate to the overload that takes a site context, using the default one
        return copyFolder(null, id, dest);
    }

    public boolean copyFolder(ISosSiteContext ctx, String id, File dest) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        Preconditions.checkArgument(dest != null, "dest is null");

        init();

        SosUtils.addDataInStructuredLogger(m_type.getName(), id, dest);

        // Before we start to copy anything, check if the cache/providers know about us and are good
        validateSiteContext(ctx, id);

        // A null response means the folder was not found; in that case nothing is copied and false
        // is returned.
        GetResponse resp = getFolderInternal(ctx, id);
        if (resp == null) {
            StructuredLogger.addData("completed", false);
            return false;
        }
        try {
            // copy the item to the target location
            FileUtils.copyDirectory(resp.m_file, dest, true);
            StructuredLogger.addData("completed", true);
            return true;
        } catch (IOException e) {
            // The IOException is rethrown unchecked; the finally block still releases the
            // response.
            throw Throwables.propagate(e);
        } finally {
            // The response is cleaned up on both success and failure, so resp.m_file must not be
            // used after this method returns.
            cleanup(resp);
        }
    }

    @Override
    @Instrumented(value = "sos.access.cloneFolder")
    @StructuredLogging("sos.access.clonefolder")
    @SosApmEvent("sos.access.clonefolder")
    public CloneResult cloneFolder(String origId, List<String> filesToCopy) {
        // Call the continuation method that takes explicit site context
        // Use null for the site context to cause the default to be used
        return cloneFolder(null, origId, filesToCopy);
    }

    /**
     * filesToCopy must not be null, because its size is read before any other check. The result
     * comes from the first provider that clones the item, or else from a new folder injection
     * filled with the listed files.
     */
    public CloneResult cloneFolder(ISosSiteContext ctx, String origId, List<String> filesToCopy) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(origId), "id is null or empty");

        init();

        SosUtils.addDataInStructuredLogger(m_type.getName(), filesToCopy.size());
        StructuredLogger.addData("origid", origId);

        // Before we start to copy anything, check if the cache/providers know about us and are good
        validateSiteContext(ctx, origId);

        // try copy clone within the providers
        for (AbstractProviderV2 p : m_providers) {
            try {
                // A fresh id is generated for each provider attempt, so an id from a failed or
                // skipped attempt is never returned.
                final String id = m_type.generateId();
                File location = p.cloneContent(ctx, m_type.getName(), origId, filesToCopy, id);
                // A null location means this provider cannot clone the item, and the next provider
                // is tried.
                if (location == null) {
                    continue;
                }
                return new CloneResult(id, location);
            } catch (Exception e1) {
                // A provider that throws is only logged, so one failing provider does not stop the
                // others from being tried.
                m_logger.error("failed to clone item {} with provider {}", origId, p.getName());
            }
        }

        // no provider could clone the item, so copy it through a new injection
        final Injection injection = injectFolder(ctx);
        File workingDest = injection.getWorkingDest();
        try {
            // The working directory must exist before files are copied into it.
            Files.createDirectories(workingDest.toPath());
        } catch (Exception e) {
            m_logger.error("failed to create working dir for cloning folder, folderId={}, workingDest={}", origId, injection.getWorkingDest().toString(), e);
            throw new RuntimeException("failed to clone folder " + origId, e);
        }

        // download files from the existing folder to working dir
        List<String> downloadedFiles = copyFilesFromFolder(ctx, origId, filesToCopy, workingDest);

        // find out if any file is missing from the existing item and throw
        if (downloadedFiles.size() != filesToCopy.size()) {
            // This keeps every requested name that was not downloaded. List.remove drops only the
            // first matching entry.
            List<String> missingFiles = new ArrayList<>(filesToCopy);
            filesToCopy.forEach(f -> {
                if (downloadedFiles.contains(f)) {
                    missingFiles.remove(f);
                }
            });
            m_logger.error("there are {} files missing in the existing item {}, {}", missingFiles.size(), origId,
                    String.join(",", missingFiles));
            // The injection is not uploaded when files are missing, so no partial clone is stored.
            throw new RuntimeException("there is file missing in the existing item " + origId);
        }

        // upload the new folder to the provider/cache
        injection.upload();

        // The id is read only after upload, which is the point at which the clone exists under
        // that id.
        StructuredLogger.addData("newid", injection.getId());

        return new CloneResult(injection.getId(), injection.getDest());
    }

    @Override
    @Instrumented(value = "sos.access.getBytes")
    @StructuredLogging("sos.access.getbytes")
    @SosApmEvent("sos.access.getbytes")
    public byte[] getBytes(String id) {
        // Call continuation method using default site context
        return getBytes(null, id);
    }

    /**
     * Returns null when no file exists for the id. Otherwise the whole file is read into memory.
     */
    public byte[] getBytes(ISosSiteContext ctx, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

        init();

        SosUtils.addDataInStructuredLogger(m_type.getName(), id);

        // Before we start to copy anything, check if the cache/providers know about us and are good
        validateSiteContext(ctx, id);

        // fetch the file
        GetResponse resp = getFileInternal(ctx, id);
        if (resp == null) {
            return null;
        }

        try (FileInputStream fis = new FileInputStream(resp.m_file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            IOUtils.copy(fis, bos);
            bos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw Throwables.propagate(e);
        } finally {
            // The file is released only after its bytes have been copied out.
            cleanup(resp);
        }
    }

    @Override
    @Instrumented(value="sos.access.getString")
    @StructuredLogging("sos.access.getstring")
    @SosApmEvent("sos.access.getstring")
    public String getString(String id) {
        // Call the overload of get string that accepts the site context
        // Pass in 'null' for the default context
        return getString(null, id);
    }

    public String getString(ISosSiteContext ctx, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");

        init();

        SosUtils.addDataInStructuredLogger(m_type.getName(), id);

        // Before we start to copy anything, check if the cache/providers know about us and are good
        validateSiteContext(ctx, id);

        // getBytes repeats init and site-context validation for the same id.
        byte[] bytes = getBytes(ctx, id);
        if (bytes == null) {
            return null;
        }
        // Decodes as UTF-8, matching the encoding that putString uses.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Package-private lookup that reads only the cache with the default context. It skips init,
     * validation and providers, and returns whatever the cache returns for the id.
     */
    @Instrumented(value="sos.access.getFileOrFolder")
    @StructuredLogging("sos.access.getfileorfolder")
    @SosApmEvent("sos.access.getfileorfolder")
    File getFileOrFolder(String id) {
        // Look the item up in the cache using the default site context
        return m_cache.get(null, m_type.getName(), id);
    }

    @Override
    @Instrumented(value="sos.access.operateOnFile")
    @StructuredLogging("sos.access.operateonfile")
    @SosApmEvent("sos.access.operateonfile")
    public boolean operateOnFile(String id, Consumer<File> itemOperation) {
        // Forward work to the implementation that takes site context
        // Pass in null as default site context
        return operateOnFile(null, id, itemOperation);
    }

    /**
     * Lookup order is cache, then local provider copies, then a download. Returns false only when
     * none of them yields the item.
     */
    public boolean operateOnFile(ISosSiteContext ctx, String id, Consumer<File> itemOperation) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        Preconditions.checkArgument(itemOperation != null, "itemOperation is null");

        init();

        SosUtils.addDataInStructuredLogger(m_type.getName(), id);

        // Before we start to copy anything, check if the cache/providers know about us and are good
        validateSiteContext(ctx, id);

        // Try cache to see if it's there!
        final File cacheResult = m_cache.get(ctx, m_type.getName(), id);
        // Every lookup counts toward the access total, and only cache hits count toward the hit
        // meter, so hit rate is hit divided by total.
        Instrumentation.meter("sos.access.operateOnFile.cache.accesstotal." + m_type.getName());
        if (cacheResult != null) {
            Instrumentation.meter("sos.access.operateOnFile.cache.hit." + m_type.getName());
            itemOperation.accept(cacheResult);
            return true;
        }

        // Walk through providers to see if we have a local copy
        for (AbstractProviderV2 provider : m_providers) {
            // Files from the cache or a local provider copy are handed over as they are and are
            // not deleted here.
            File localFile = provider.get(ctx, m_type.getName(), id);
            if (localFile != null) {
                itemOperation.accept(localFile);
                return true;
            }
        }

        // We will need to finally download item to a temp file and call item operation and then delete file.
        final File incomingFile = FileUtils.getFile(FileUtils.getTempDirectory(), id);
        // The download target is named by the id inside the shared temp directory.
        try {
            // Walk through providers looking for item
            for (AbstractProviderV2 provider : m_providers) {
                boolean success = provider.download(ctx, m_type.getName(), id, incomingFile);
                if (success) {
                    // The consumer must finish with the file before returning, because the finally
                    // block deletes it right after.
                    itemOperation.accept(incomingFile);
                    return true;
                }
            }
        } finally {
            // Delete result if there is one
            if (incomingFile.exists() && !FileUtils.deleteQuietly(incomingFile)) {
                // A failed delete is only logged and does not change the result.
                m_logger.warn("operateOnFile could not delete temp file {}", incomingFile.getAbsolutePath());
            }
        }

        // Did not find anything
        return false;
    }

    @Override
    @Instrumented("sos.access.putFile")
    @StructuredLogging("sos.access.putfile")
    @SosApmEvent("sos.access.putfile")
    public String putFile(File src) {
        // Call the continuation method that takes explicit site context
        // Pass in null for the site context to cause the default to be used
        return putFile(null, src);
    }

    public String putFile(ISosSiteContext ctx, File src) {
        Preconditions.checkArgument(src != null, "src is null");
        Preconditions.checkArgument(src.exists(), "src does not exist");
        Preconditions.checkArgument(src.isFile(), "src is not a file");

        init();

        StructuredLogger.addData("type", m_type.getName(), "file", src);
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName(), "tableau.sos.event.file_location", src);

        // Before we start to copy anything, check if the cache/providers know about us and are good
        validateSiteContext(ctx, null);

        // No id exists before putInternal, which is why the site context was validated with a null
        // id.
        String id = putInternal(ctx, src);
        StructuredLogger.addData("id", id);

        return id;
    }

    @Override
    @Instrumented("sos.access.putFolder")
    @StructuredLogging("sos.access.putfolder")
    @SosApmEvent("sos.access.putfolder")
    public String putFolder(File src) {

        // Call the continuation method that takes explicit site context
        // Pass in null as the default site context
        return putFolder(null, src);
    }

    public String putFolder(ISosSiteContext ctx, File src) {
        Preconditions.checkArgument(src != null, "src is null");
        Preconditions.checkArgument(src.exists(), "src does not exist");
        Preconditions.checkArgument(src.isDirectory(), "src is not a folder");

        init();

        // File.list returns null on an I/O error. Both that case and an empty folder are rejected.
        String[] files = src.list();
        Preconditions.checkArgument(files != null && files.length != 0, "src is empty");

        StructuredLogger.addData("type", m_type.getName(), "file", src);
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName(), "tableau.sos.event.file_location", src);

        // Before we start to copy anything, check if the cache/providers know about us and are good
        validateSiteContext(ctx, null);

        String id = putInternal(ctx, src);
        StructuredLogger.addData("id", id);

        return id;
    }

    @Override
    @Instrumented("sos.access.putBytes")
    @StructuredLogging("sos.access.putbytes")
    @SosApmEvent("sos.access.putbytes")
    public String putBytes(byte[] src) {
        // Call the continuation method that takes explicit site context for the call
        // Pass in null for the site context to cause the default one to be used
        return putBytes(null, src);
    }

    public String putBytes(ISosSiteContext ctx, byte[] src) {
        Preconditions.checkArgument(src != null, "src is null");

        init();

        // f stays null if temp file creation throws, and FileUtils.deleteQuietly accepts null.
        File f = null;
        try {
            f = Files.createTempFile(null, null).toFile();
            try (InputStream is = new ByteArrayInputStream(src); OutputStream os = new FileOutputStream(f)) {
                IOUtils.copy(is, os);
                os.flush();
            }
            // The temp file is deleted as soon as putFile returns, so the stored item must not
            // depend on it afterwards.
            return putFile(ctx, f);
        } catch (IOException e) {
            throw Throwables.propagate(e);
        } finally {
            FileUtils.deleteQuietly(f);
        }
    }

    @Override
    @Instrumented("sos.access.putString")
    @StructuredLogging("sos.access.putstring")
    @SosApmEvent("sos.access.putstring")
    public String putString(String src) {
        // Call the overload of put string that accepts the site context
        // Pass null for the site context to cause the default to be used
        return putString(null, src);
    }

    public String putString(ISosSiteContext ctx, String src) {
        Preconditions.checkArgument(src != null, "src is null");

        init();

        // Encodes as UTF-8, matching the decoding in getString.
        byte[] value = src.getBytes(StandardCharsets.UTF_8);
        return putBytes(ctx, value);
    }

    @Override
    @Instrumented("sos.access.injectFile")
    @StructuredLogging("sos.access.injectfile")
    @SosApmEvent("sos.access.injectfile")
    public Injection injectFile() {
        // Call continuation method that takes explicit site context
        // Pass in null as the default site context
        return injectFile(null);
    }

    public Injection injectFile(ISosSiteContext ctx) {
        init();

        // The false flag requests a file injection; injectFolder passes true.
        Injection injection = injectInternal(ctx, false);
        SosUtils.addDataInStructuredLogger(m_type.getName(), injection.getId(), injection.getDest());
        return injection;
    }

    @Override
    @Instrumented(value = "sos.access.injectFolder")
    @StructuredLogging("sos.access.injectfolder")
    @SosApmEvent("sos.access.injectfolder")
    public Injection injectFolder() {
        // Call the overload of this method that takes an explicit site context
        // Pass null for the site context to cause the default one to be used
        return injectFolder(null);
    }

    public Injection injectFolder(ISosSiteContext ctx) {
        init();

        Injection injection = injectInternal(ctx, true);
        SosUtils.addDataInStructuredLogger(m_type.getName(), injection.getId(), injection.getDest());
        return injection;
    }

    /* Internal implementation */

    private static final class GetResponse {
        /**
         * Pairs the fetched file with its location so that cleanup can release it after use.
         */
        final File m_file;
        final Location m_loc;
        private GetResponse(File file, Location loc) {
            m_file = file;
            m_loc = loc;
        }
    }


}

/*
 * Gives file caches a fixed front end: each public operation checks its arguments and hands the
 * real work to a protected on* hook that subclasses supply. Most operations first run the one-time
 * lazy init, add name, type and id to the structured log and APM payload, and pass the site
 * context, type and id to SiteIsolationHelper.validateSiteContext before calling the hook.
 * Injection is a handshake: prepareInjection hands out a file, and then completeInjection,
 * cancelInjection or retainInjection settles it for the same item. markInProgress, clearInProgress
 * and waitForProgress let callers coordinate on one item through the subclass's hooks. The
 * remaining operations (batch delete, virtual folders, site deletion and empty-folder cleanup)
 * have default hooks that loop, do nothing or throw.
 */
package com.elverel.sos.interfaces;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.SosUtils;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * this is the base class for a cache that can store files.
 */
public abstract class AbstractCacheV2 {
    protected static final String CONFIG_PREFIX = "sos.cache.";

    /**
     * Built from the runtime class, so messages from subclass code and from these base methods are
     * logged under the concrete subclass's name.
     */
    protected final Logger m_logger = LoggerFactory.getLogger(this
            .getClass());

    /**
     * Read and written only inside the synchronized init; it becomes true only after onInit has
     * returned normally.
     */
    private final AtomicBoolean m_inited = new AtomicBoolean(false);
    private final String m_name;
    /**
     * Starts as true in the constructor. Only the four-argument constructVirtualFolder reads it,
     * and it passes the value on as useLinks.
     */
    private boolean m_useLinkForVirtualFolder;

    protected AbstractCacheV2(String name) {
        // The name must be non-empty because it tags every log and APM entry, forms toString as
        // "cache." plus name, and is stored in each DeleteListResult.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name),
                "name is null or empty");

        m_name = name;
        m_useLinkForVirtualFolder = true;
    }

    /*
     * runs onInit once, on the first operation that needs the cache to be
     * initialized.
     */
    protected synchronized void init() {
        // Because the method is synchronized, threads that call in while the first onInit is still
        // running block here. Once the first call finishes they see the flag set and return at
        // once.
        if (m_inited.get()) return;
        onInit();
        // Set only after onInit succeeds. If onInit throws, the flag stays false and the next
        // operation calls onInit again.
        m_inited.set(true);
    }

    /**
     * Subclass hook for one-time setup. It runs under the instance lock and completes successfully
     * at most once, before any other hook that goes through init.
     */
    protected void onInit() {
        // no op
    }

    @StructuredLogging("sos.cache.get")
    @SosApmEvent("sos.cache.get")
    public File get(ISosSiteContext siteContext, String type, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        // Runs after the argument checks, so bad arguments fail without triggering initialization.
        init();
        StructuredLogger.addData("name", m_name, "type", type, "id", id);

        // APM Context
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
                "tableau.sos.item_type", type);

        // Runs before onGet, so an exception from the site check means the hook is never reached.
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);

        // The hook's result is logged and returned exactly as given, including null if the
        // subclass returns null.
        File file = onGet(siteContext, type, id);

        StructuredLogger.addData("file", file);
        SosApmEventPayload.addData(
                "tableau.sos.event.file_location",
                file);
        return file;
    }

    /**
     * Called only with non-empty type and id, after init and the site check.
     */
    protected abstract File onGet(ISosSiteContext siteContext, String type,
            String id);

    @StructuredLogging("sos.cache.put")
    @SosApmEvent("sos.cache.put")
    public void put(ISosSiteContext siteContext, String type, String id,
            File src) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");
        Preconditions.checkArgument(src != null, "src is null");
        // The source must already be on disk. A missing or null file fails with
        // IllegalArgumentException before init or any logging.
        Preconditions.checkArgument(src.exists(), "src does not exist");

        init();
        StructuredLogger.addData("name", m_name, "type", type, "id",
                id, "file", src);

        // APM Context
        SosApmEventPayload.addData(
                "tableau.sos.provider_name", m_name,
                "tableau.sos.item_type", type,
                "tableau.sos.event.file_location", src);

        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onPut(siteContext, type, id, src);
    }

    protected abstract void onPut(ISosSiteContext siteContext, String type,
            String id, File src);

    @StructuredLogging("sos.cache.delete")
    @SosApmEvent("sos.cache.delete")
    public void delete(ISosSiteContext siteContext, String type, String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        init();
        StructuredLogger.addData("name", m_name, "type", type, "id", id);

        // APM Context
        SosApmEventPayload.addData(
                "tableau.sos.provider_name", m_name,
                "tableau.sos.item_type", type);

        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onDelete(siteContext, type, id);
    }

    protected abstract void onDelete(ISosSiteContext siteContext, String type,
            String id);

    @StructuredLogging("sos.cache.deletelist")
    @SosApmEvent("sos.cache.deletelist")
    public DeleteListResult deleteList(String type,
            List<SosItemIdentifier> ids) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        // A null list is rejected. An empty list reaches the hook, and the default hook then
        // returns all-zero counts.
        Preconditions.checkArgument(ids != null, "ids is null");

        init();
        StructuredLogger.addData("name", m_name, "type", type,
                "listsize", ids.size());

        // APM Context
        SosApmEventPayload.addData(
                "tableau.sos.provider_name", m_name,
                "tableau.sos.item_type", type);

        // An override may return null. Counts are logged only for a non-null result, but null is
        // still returned to the caller.
        DeleteListResult result = onDeleteList(type, ids);

        if (result != null) {
            StructuredLogger.addData("numDeleted",
                    result.getNumDeleted(), "sizeOfDeleted",
                    result.getSizeOfDeleted(), "numErrors",
                    result.getNumErrors());
        }

        return result;
    }

    /**
     * Deletes each item through the public delete, so every item gets its own argument checks,
     * logging and site check. A failure on one item is counted and does not stop the loop.
     * sizeOfDeleted is never increased and stays 0. Example: three ids where the second throws
     * give numDeleted 2, numErrors 1, sizeOfDeleted 0.
     */
    protected DeleteListResult onDeleteList(String type,
            List<SosItemIdentifier> ids) {
        long numDeleted = 0;
        long sizeOfDeleted = 0;
        long numErrors = 0;

        for (SosItemIdentifier id : ids) {
            try {
                delete(id.getSiteContext(), type, id.getId());
                numDeleted += 1;
            } catch (Exception e) {
                // The exception is the last argument after the two placeholders, so SLF4J logs it
                // with its stack trace.
                m_logger.warn("failed to delete {}/{} from cache", type, id, e);
                numErrors += 1;
            }
        }

        return new DeleteListResult(numDeleted, sizeOfDeleted, numErrors,
                m_name);
    }

    /*
     * injector handshaking: prepareInjection, then completeInjection or
     * cancelInjection for the same item.
     */
    public File prepareInjection(ISosSiteContext siteContext, String type,
            String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        // The returned file is where the injector should write the item before it calls
        // completeInjection or cancelInjection.
        return onPrepareInjection(siteContext, type, id);
    }

    protected abstract File onPrepareInjection(ISosSiteContext siteContext,
            String type, String id);

    public File completeInjection(ISosSiteContext siteContext, String type,
            String id, File injected) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");
        // Completion requires the injected file to exist. A null or missing file is rejected
        // before init.
        Preconditions.checkArgument(injected != null, "injected is null");
        Preconditions.checkArgument(injected.exists(),
                "injected does not exist");

        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        return onCompleteInjection(siteContext, type, id, injected);
    }

    protected abstract File onCompleteInjection(ISosSiteContext siteContext,
            String type, String id, File injected);

    /**
     * Unlike the other operations, this does not call init and does not require the injected file
     * to exist, so an injection whose file is already gone can still be cancelled.
     */
    public void cancelInjection(ISosSiteContext siteContext, String type,
            String id, File injected) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");
        Preconditions.checkArgument(injected != null, "injected is null");

        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onCancelInjection(siteContext, type, id, injected);
    }

    protected void onCancelInjection(ISosSiteContext siteContext,
            String type,
            String id,
            File injected) {
        // A file that is already gone is treated as already cancelled. This makes repeated cancels
        // on the same file harmless.
        if (!injected.exists()) return;

        try {
            FileUtils.forceDelete(injected);
        } catch (Exception e) {
            // Throwables.propagate rethrows unchecked exceptions as they are and wraps checked
            // ones, such as the IOException from forceDelete, in a RuntimeException.
            throw Throwables.propagate(e);
        }
    }

    /**
     * Mark as in progress.
     * 
     * @param type -
     *            the cache type.
     * @param id -
     *            the id of the item
     * 
     * @return whether the item was marked as in progress
     */
    public boolean markInProgress(ISosSiteContext siteContext, String type,
            String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        // The hook's boolean is returned unchanged: whether this call managed to mark the item.
        return onMarkInProgress(siteContext, type, id);
    }

    protected abstract boolean onMarkInProgress(ISosSiteContext siteContext,
            String type,
            String id);

    /**
     * Mark as no longer in progress.
     * 
     * @param type -
     *            the cache type.
     * @param id -
     *            the id of the item
     */
    public void clearInProgress(ISosSiteContext siteContext, String type,
            String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onClearInProgress(siteContext, type, id);
    }

    protected abstract void onClearInProgress(ISosSiteContext siteContext,
            String type,
            String id);

    /**
     * Untimed wait that blocks for as long as onWaitForProgress does. Interruption surfaces as
     * InterruptedException to the caller.
     */
    public void waitForProgress(ISosSiteContext siteContext, String type,
            String id) throws InterruptedException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        init();
        m_logger.debug("wait for progress {}/{}", type, id);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onWaitForProgress(siteContext, type, id);
    }

    /**
     * Timed variant that returns the hook's boolean. Its meaning, presumably whether progress was
     * seen before the timeout, is decided by the subclass.
     */
    public boolean waitForProgress(ISosSiteContext siteContext, String type,
            String id, long timeout, TimeUnit unit) throws InterruptedException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        init();
        m_logger.debug("wait for {}/{} to progress for {} {}", type, id,
                timeout, unit);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        return onWaitForProgress(siteContext, type, id, timeout, unit);
    }

    protected abstract boolean onWaitForProgress(ISosSiteContext siteContext,
            String type,
            String id,
            long timeout,
            TimeUnit unit) throws InterruptedException;

    protected abstract void onWaitForProgress(ISosSiteContext siteContext,
            String type,
            String id)
            throws InterruptedException;

    public void retainInjection(ISosSiteContext siteContext, String type,
            String id, File injected) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");
        Preconditions.checkArgument(injected != null, "injected is null");
        // Like completeInjection, retaining requires the injected file to exist at call time.
        Preconditions.checkArgument(injected.exists(),
                "injected does not exist");

        init();
        m_logger.debug("retain inject {}/{} into {}", type, id, injected);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onRetainInjection(siteContext, type, id, injected);
    }

    /**
     * By default retaining behaves exactly like completing, and the file returned by
     * onCompleteInjection is discarded.
     */
    protected void onRetainInjection(ISosSiteContext siteContext, String type,
            String id, File injected) {
        onCompleteInjection(siteContext, type, id, injected);
    }

    /**
     * Builds a virtual folder for the item, using the cache's link preference.
     * 
     * @return the folder, or null if the cache has no location for it
     */
    @StructuredLogging("sos.cache.constructVirtualFolder")
    @SosApmEvent("sos.cache.constructVirtualFolder")
    public File constructVirtualFolder(ISosSiteContext siteContext,
            String type, String id, Map<Path, File> fileList) {
        // Reads the current link preference on each call, so a later setUseLinkForVirtualFolder
        // affects only calls made after it.
        return constructVirtualFolder(siteContext, type, id, fileList,
                getUseLinkForVirtualFolder());
    }

    /**
     * Builds a virtual folder for the item at the location given by
     * onGetVirtualFolderInjectionLocation.
     * 
     * @param useLinks -
     *            whether to create links in the created folder
     * 
     * @return the folder, or null if the cache has no location for it
     */
    @StructuredLogging("sos.cache.constructVirtualFolder")
    @SosApmEvent("sos.cache.constructVirtualFolder")
    public File constructVirtualFolder(ISosSiteContext siteContext,
            String type,
            String id,
            Map<Path, File> fileList,
            boolean useLinks) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");
        Preconditions.checkArgument(fileList != null, "the file list is null");

        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        // The default hook returns null, so without an override this method only logs and returns
        // null.
        File location = onGetVirtualFolderInjectionLocation(siteContext,
                type, id);

        StructuredLogger.addData("name", m_name, "type", type, "id",
                id, "file", location);

        // APM Context
        SosApmEventPayload.addData(
                "tableau.sos.provider_name", m_name,
                "tableau.sos.item_type", type,
                "tableau.sos.event.file_location", location);

        // Logging and APM data are recorded before this check, so a null location still appears in
        // both. onBuildVirtualFolder is then skipped.
        if (location == null) return null;

        // fileList is handed to the hook unchanged. The default hook does nothing, so the location
        // is returned without being populated unless a subclass overrides it.
        onBuildVirtualFolder(location, fileList, useLinks);
        return location;
    }

    protected void onBuildVirtualFolder(File location,
            Map<Path, File> fileList, boolean useLinks) {
        // no op
    }

    protected File onGetVirtualFolderInjectionLocation(
            ISosSiteContext siteContext, String type, String id) {
        return null;
    }

    @StructuredLogging("sos.cache.deleteVirtualFolder")
    @SosApmEvent("sos.cache.deleteVirtualFolder")
    public DeleteListResult deleteVirtualFolder(ISosSiteContext siteContext,
            String type,
            String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
                "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
                "id is null or empty");

        init();
        StructuredLogger.addData("name", m_name, "type", type, "id", id);

        // APM Context
        SosApmEventPayload.addData(
                "tableau.sos.provider_name", m_name,
                "tableau.sos.item_type", type);

        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        return onDeleteVirtualFolder(siteContext, type, id);
    }

    /**
     * Returns zero deleted, zero size and zero errors, tagged with this cache's name, so callers
     * always receive a non-null result by default.
     */
    protected DeleteListResult onDeleteVirtualFolder(
            ISosSiteContext siteContext, String type, String id) {
        // no op by default
        return new DeleteListResult(0, 0, 0, m_name);
    }

    /**
     * Indicates whether links are preferred for a virtual folder
     */
    public boolean getUseLinkForVirtualFolder() {
        return m_useLinkForVirtualFolder;
    }

    /**
     * Sets whether links are preferred for a virtual folder
     */
    public void setUseLinkForVirtualFolder(boolean value) {
        // Plain field write. It changes only the default taken by later four-argument
        // constructVirtualFolder calls.
        m_useLinkForVirtualFolder = value;
    }

    public final String getName() {
        return m_name;
    }

    @Override
    public String toString() {
        // For example, a cache named disk prints as cache.disk.
        return "cache." + m_name;
    }

    // region Delete Site methods
    @StructuredLogging("sos.cache.deleteSite")
    @SosApmEvent("sos.cache.deleteSite")
    public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext) {
        // The site context must not be null here. This operation does not go through
        // SiteIsolationHelper, because it acts on a whole site rather than on one item.
        Preconditions.checkArgument(siteContext != null, "site context is null");

        init();
        SosUtils.addDataInStructuredLogger(siteContext);

        // The result is logged through SosUtils after the hook returns. If the hook throws,
        // nothing about the result is logged.
        SiteDeletionStorageResult result = onDeleteSite(siteContext);
        SosUtils.addDataInStructuredLogger(result);

        return result;
    }

    /**
     * @param siteContext -
     *            the site
     */
    protected SiteDeletionStorageResult onDeleteSite(
            ISosSiteContext siteContext) {
        // Caches that do not override this make deleteSite fail, but only after init has run and
        // the site context has been logged.
        throw new UnsupportedOperationException();
    }
    // endregion

    /**
     * Deletes empty folders of the cache.
     * 
     * @param cutoffTime -
     *            passed on to onDeleteEmptyFolders
     */
    @StructuredLogging("sos.cache.deleteEmptyFolders")
    @SosApmEvent("sos.cache.deleteEmptyFolders")
    public DeleteEmptySitesResult deleteEmptyFolders(FileTime cutoffTime) {
        // cutoffTime is not checked and goes to the hook as is, so handling of null is up to the
        // override.
        init();
        StructuredLogger.addData("name", m_name, "cutoffTime",
                cutoffTime);

        // APM Context
        SosApmEventPayload.addData(
                "tableau.sos.provider_name", m_name);

        return onDeleteEmptyFolders(cutoffTime);
    }

    protected DeleteEmptySitesResult onDeleteEmptyFolders(
            FileTime cutoffTime) {
        // Default for caches without cleanup support: deleteEmptyFolders throws
        // UnsupportedOperationException after init and logging.
        throw new UnsupportedOperationException();
    }
}

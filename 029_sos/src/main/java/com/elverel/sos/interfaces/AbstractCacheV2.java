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

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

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

/**
 * Base class for cache providers. Each public method checks its arguments, runs one-time init,
 * records log and APM data, validates the site context, and only then calls a protected on* hook.
 * Abstract hooks must be implemented; the others have defaults that do nothing, return empty
 * results, or throw.
 */
public abstract class AbstractCacheV2
{
    protected static final String   CONFIG_PREFIX       = "sos.cache.";

    protected final Logger          m_logger            = LoggerFactory.getLogger(getClass());
    private final AtomicBoolean     m_inited            = new AtomicBoolean(false);
    private final String            m_name;
    /**
     * Starts as true in the constructor. The 4-argument constructVirtualFolder reads it on every
     * call.
     */
    private boolean                 m_useLinkForVirtualFolder;

    /**
     * Creates a cache with an explicit name. The name will be used in log messages and metrics.
     */
    protected AbstractCacheV2(String name)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");
        m_name = name;
        m_useLinkForVirtualFolder = true;
    }

    /**
     * Initialize the cache for use.
     */
    protected synchronized void init()
    {
        // The whole method is synchronized, so concurrent first callers wait here and onInit runs
        // once.
        if (m_inited.get())
        {
            return;
        }
        // If onInit throws, the flag stays false and the next public call retries initialization.
        onInit();
        // The flag is set only after onInit returns, so no caller sees the cache as initialized
        // while onInit is still running.
        m_inited.set(true);
    }

    /**
     * Handles one-time initialization for the cache provider.
     */
    protected void onInit()
    {
    }

    /**
     * Place the data from storage into the cache.
     *
     * @param type the type of item whose data will be cached
     * @param id the id of the item to be cached
     * @return A file that represents the local cache location for the data.
     */
    @StructuredLogging("sos.cache.get")
    @SosApmEvent("sos.cache.get")
    public File get(ISosSiteContext siteContext, String type, String id)
    {
        // Arguments are checked before init, so bad input never triggers provider initialization.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        // Log and APM data are recorded before site validation, so a rejected call still carries
        // name, type and id.
        StructuredLogger.addData("name", m_name,
                                 "type", type,
                                 "id", id);
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
                                   "tableau.sos.item_type", type);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        File file = onGet(siteContext, type, id);
        // The file is whatever onGet returned and is logged as-is, including null.
        StructuredLogger.addData("file", file);
        SosApmEventPayload.addData("tableau.sos.event.file_location", file);
        return file;
    }

    protected abstract File onGet(ISosSiteContext siteContext, String type, String id);

    /**
     * Put the data for an object in cache.
     *
     * @param type the type of item whose data will be cached
     * @param id the id of the item to be cached
     * @param src a file containing the data from storage
     */
    @StructuredLogging("sos.cache.put")
    @SosApmEvent("sos.cache.put")
    public void put(ISosSiteContext siteContext, String type, String id, File src)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        // The null check must come first, because src.exists() on null would throw a
        // NullPointerException instead of an IllegalArgumentException.
        Preconditions.checkArgument(src != null, "src is null");
        Preconditions.checkArgument(src.exists(), "src does not exist");
        init();
        StructuredLogger.addData("name", m_name,
                                 "type", type,
                                 "id", id,
                                 "file", src);
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
                                   "tableau.sos.item_type", type,
                                   "tableau.sos.event.file_location", src);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onPut(siteContext, type, id, src);
    }

    protected abstract void onPut(ISosSiteContext siteContext, String type, String id, File src);

    /**
     * Delete an object from the cache.
     *
     * @param type the type of item to be removed from cache
     * @param id the id of the item to be removed from cache
     */
    @StructuredLogging("sos.cache.delete")
    @SosApmEvent("sos.cache.delete")
    public void delete(ISosSiteContext siteContext, String type, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        StructuredLogger.addData("name", m_name, "type", type, "id", id);
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
                                   "tableau.sos.item_type", type);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onDelete(siteContext, type, id);
    }

    protected abstract void onDelete(ISosSiteContext siteContext, String type, String id);

    /**
     * Delete a series of objects from the cache.
     *
     * @param type the type of items to be removed from cache
     * @param ids a list of item identifiers to be removed from cache
     */
    @StructuredLogging("sos.cache.deletelist")
    @SosApmEvent("sos.cache.deletelist")
    public DeleteListResult deleteList(String type, List<SosItemIdentifier> ids)
    {
        // There is no site context at list level. Each SosItemIdentifier carries its own, and it
        // is validated per item by delete.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(ids != null, "ids is null");
        init();
        StructuredLogger.addData("name", m_name, "type", type, "listsize", ids.size());
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
                                   "tableau.sos.item_type", type);
        DeleteListResult result = onDeleteList(type, ids);
        // Overrides may return null. The counts are logged only when a result exists, and null is
        // passed through to the caller.
        if (result != null)
        {
            StructuredLogger.addData("numDeleted", result.getNumDeleted(), "sizeOfDeleted", result.getSizeOfDeleted(), "numErrors", result.getNumErrors());
        }
        return result;
    }

    /**
     * Default batch delete calls the public delete per item, so each item gets its own argument
     * checks, site validation and logging. A failing item is counted and the loop continues.
     * Example: 3 ids with one failure gives deleted 2, errors 1. Bytes are always reported as 0
     * here.
     */
    protected DeleteListResult onDeleteList(String type, List<SosItemIdentifier> ids)
    {
        long deletedCount = 0;
        long deletedBytes = 0;
        long errorCount = 0;
        for (SosItemIdentifier id : ids)
        {
            try
            {
                delete(id.getSiteContext(), type, id.getId());
                ++deletedCount;
            }
            catch (Exception ex)
            {
                // Passing ex as the last argument lets SLF4J log the stack trace rather than use
                // it as a placeholder value.
                m_logger.warn("failed to delete {}/{} from cache", type, id, ex);
                ++errorCount;
            }
        }
        return new DeleteListResult(deletedCount, deletedBytes, errorCount, m_name);
    }

    /**
     * Given an object to inject, construct a temporary location where new objects can be stored and archived into the cache.
     *
     * @param type the type of item to be injected into cache
     * @param id the id of the item to be injected into cache
     */
    public File prepareInjection(ISosSiteContext siteContext, String type, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        return onPrepareInjection(siteContext, type, id);
    }

    protected abstract File onPrepareInjection(ISosSiteContext siteContext, String type, String id);

    /**
     * Take an object created for injection and put it in the cache.
     *
     * @param type the type of item being put into cache
     * @param id the id of the item being put into cache
     * @param injected the temporary location for a later storing into the cache
     */
    public File completeInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        Preconditions.checkArgument(injected != null, "injected is null");
        Preconditions.checkArgument(injected.exists(), "injected does not exist");
        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        return onCompleteInjection(siteContext, type, id, injected);
    }

    protected abstract File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected);

    /**
     * Discard an object intended for a cache injection.
     *
     * @param type the type of item being put into cache
     * @param id the id of the item being put into cache
     * @param injected the temporary location for a discarded storing into the cache
     */
    public void cancelInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        Preconditions.checkArgument(injected != null, "injected is null");
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onCancelInjection(siteContext, type, id, injected);
    }

    protected void onCancelInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        // A missing file is a no-op, so cancelling twice or after a partial prepare does not fail.
        if (!injected.exists())
        {
            return;
        }
        try
        {
            FileUtils.forceDelete(injected);
        }
        catch (Exception ex)
        {
            // Guava rethrows unchecked exceptions unchanged and wraps checked ones such as
            // IOException in a RuntimeException.
            throw Throwables.propagate(ex);
        }
    }

    /**
     * Place a marker that provides a synchronization mechanism to manage multiple threads trying to get the cache.
     *
     * @param type the type of item being cached
     * @param id the id of the item being cached
     */
    public boolean markInProgress(ISosSiteContext siteContext, String type, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        // The provider's boolean is returned unchanged; its meaning is defined by
        // onMarkInProgress.
        return onMarkInProgress(siteContext, type, id);
    }

    protected abstract boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id);

    /**
     * Clears the marker that provides a synchronization mechanism to manage multiple threads trying wait for another get the cache data to be ready.
     *
     * @param type the type of item being cached
     * @param id the id of the item being cached
     */
    public void clearInProgress(ISosSiteContext siteContext, String type, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onClearInProgress(siteContext, type, id);
    }

    protected abstract void onClearInProgress(ISosSiteContext siteContext, String type, String id);

    /**
     * Wait until the object progresses through the cache.
     *
     * @param type the type of item whose data will be cached
     * @param id the id of the item to be cached
     */
    public void waitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        m_logger.debug("wait for progress {}/{}", type, id);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onWaitForProgress(siteContext, type, id);
    }

    /**
     * Wait until the object progresses through the cache.
     *
     * @param type the type of item whose data will be cached
     * @param id the id of the item to be cached
     * @return true if the wait completed with progress, false if it timed out.
     */
    public boolean waitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit) throws InterruptedException
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        m_logger.debug("wait for {}/{} to progress for {} {}", type, id, timeout, unit);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        // Returns the provider's result. Per the Javadoc, true means progress and false means the
        // timeout elapsed.
        return onWaitForProgress(siteContext, type, id, timeout, unit);
    }

    protected abstract boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit) throws InterruptedException;

    protected abstract void onWaitForProgress(ISosSiteContext siteContext, String type, String id) throws InterruptedException;

    /**
     * Given an object that has been injected successfully, take that object as your cache object, assuming the original object that had been in the cache
     * expires.
     *
     * @param type the type of item being put into cache
     * @param id the id of the item being put into cache
     * @param injected the temporary location for a later storing into the cache
     */
    public void retainInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        Preconditions.checkArgument(injected != null, "injected is null");
        Preconditions.checkArgument(injected.exists(), "injected does not exist");
        init();
        m_logger.debug("retain inject {}/{} into {}", type, id, injected);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        onRetainInjection(siteContext, type, id, injected);
    }

    /**
     * By default, retaining is the same as completing the injection. The returned File is
     * discarded, and because the hook is called directly there is no second validation.
     */
    protected void onRetainInjection(ISosSiteContext siteContext, String type, String id, File injected)
    {
        onCompleteInjection(siteContext, type, id, injected);
    }

    /**
     * Construct a virtual local folder that contains the given list of files to be injected into local storage or a unique cache folder
     *
     * @param type the type of item being put into cache
     * @param id the id of the item being put into cache
     * @param fileList The map from relative path to file that will be injected into the local directory as a unique folder
     */
    @StructuredLogging("sos.cache.constructVirtualFolder")
    @SosApmEvent("sos.cache.constructVirtualFolder")
    public File constructVirtualFolder(ISosSiteContext siteContext, String type, String id, Map<Path, File> fileList)
    {
        // Uses the link setting current at call time, not at construction.
        return constructVirtualFolder(siteContext, type, id, fileList, getUseLinkForVirtualFolder());
    }

    /**
     * Construct a virtual local folder that contains the given list of files to be injected into local storage or a unique cache folder.
     *
     * @param type the type of item being put into cache
     * @param id the id of the item being put into cache
     * @param fileList: The map from relative path to file that will be injected into the local directory as a unique folder
     * @param useLinks: Determines if the implementation will use links if available or will default to the copy
     *            implementation and never use links
     */
    @StructuredLogging("sos.cache.constructVirtualFolder")
    @SosApmEvent("sos.cache.constructVirtualFolder")
    public File constructVirtualFolder(ISosSiteContext siteContext, String type, String id, Map<Path, File> fileList, boolean useLinks)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        Preconditions.checkArgument(fileList != null, "the file list is null");
        init();
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        File location = onGetVirtualFolderInjectionLocation(siteContext, type, id);
        StructuredLogger.addData("name", m_name, "type", type, "id", id, "file", location);
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
                                   "tableau.sos.item_type", type,
                                   "tableau.sos.event.file_location", location);

        // The base onGetVirtualFolderInjectionLocation returns null. Without an override, nothing
        // is built and the caller gets null, with a null location already logged.
        if (location == null)
        {
            return null;
        }
        onBuildVirtualFolder(location, fileList, useLinks);
        return location;
    }

    /**
     * Default does nothing. Providers that support virtual folders fill location from fileList,
     * using links only when useLinks is true.
     */
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks)
    {
    }

    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id)
    {
        return null;
    }

    /**
     * Delete a virtual folder object from the cache.
     *
     * @param type the type of item to be removed from cache
     * @param id the id of the item to be removed from cache
     */
    @StructuredLogging("sos.cache.deleteVirtualFolder")
    @SosApmEvent("sos.cache.deleteVirtualFolder")
    public DeleteListResult deleteVirtualFolder(ISosSiteContext siteContext, String type, String id)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        init();
        StructuredLogger.addData("name", m_name, "type", type, "id", id);
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name,
                                   "tableau.sos.item_type", type);
        SiteIsolationHelper.validateSiteContext(siteContext, type, id);
        return onDeleteVirtualFolder(siteContext, type, id);
    }

    /**
     * Default reports zero deleted, zero bytes and zero errors under this cache's name.
     */
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id)
    {
        return new DeleteListResult(0L, 0L, 0L, m_name);
    }

    public boolean getUseLinkForVirtualFolder()
    {
        return m_useLinkForVirtualFolder;
    }

	/**
	 * The field is neither volatile nor guarded. Change it only before the cache serves requests,
	 * as the suppression's justification states.
	 */
	@SuppressFBWarnings(
			value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE",
			justification = "m_useLinkForVirtualFolder is set once during cache registration (RegistryHelper.register, a synchronized method) before the cache serves requests; it is not mutated concurrently with reads. Pre-existing pattern inherited from the source repo.")
    public void setUseLinkForVirtualFolder(boolean value)
    {
        m_useLinkForVirtualFolder = value;
    }

    /**
     * The name of the cache instance. This is set when the cache is constructed.
     *
     * @return the name to use for the cache instance.
     */
    public final String getName()
    {
        return m_name;
    }

    @Override
    public String toString()
    {
        // prefixing with 'cache' to make it easier to compare logs corresponding with particular type of components
        return "cache." + m_name;
    }

    @StructuredLogging("sos.cache.deleteSite")
    @SosApmEvent("sos.cache.deleteSite")
    public SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext)
    {
        // The site context is the only argument here and is not passed to SiteIsolationHelper, so
        // null is rejected explicitly.
        Preconditions.checkArgument(siteContext != null, "site context is null");
        init();
        SosUtils.addDataInStructuredLogger(siteContext);
        SiteDeletionStorageResult result = onDeleteSite(siteContext);
        SosUtils.addDataInStructuredLogger(result);
        return result;
    }

    /**
     * Default throws UnsupportedOperationException. Providers that support site deletion must
     * override this.
     */
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Deletes all folders that are older than the specified cutoff
     *
     * @param cutoffTime folders older than this date should be deleted
     * @return the number of folders that was deleted successfully and the number of errors during the deletion phase
     */
    @StructuredLogging("sos.cache.deleteEmptyFolders")
    @SosApmEvent("sos.cache.deleteEmptyFolders")
    public DeleteEmptySitesResult deleteEmptyFolders(FileTime cutoffTime)
    {
        // cutoffTime is not checked and reaches the provider as given, including null.
        init();
        StructuredLogger.addData("name", m_name, "cutoffTime", cutoffTime);
        SosApmEventPayload.addData("tableau.sos.provider_name", m_name);

        return onDeleteEmptyFolders(cutoffTime);
    }

    /**
     * Default throws UnsupportedOperationException. Only providers that can find empty folders
     * override this.
     */
    protected DeleteEmptySitesResult onDeleteEmptyFolders(FileTime cutoffTime)
    {
        throw new UnsupportedOperationException();
    }
}

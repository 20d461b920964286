/*
 * Reconciles the stored items of one type across an ordered list of providers, where the first
 * provider is the primary. reconcile first writes the type's ids, the virtual folders and every
 * provider's listed items into a StorageHelper, which splits them into buckets by a hash of each
 * id. It then walks the buckets in order: a first pass deletes stale virtual folders, and a second
 * pass reconciles each secondary provider and then the primary within the same bucket. Items the
 * type no longer lists are deleted once older than the grace period, and items found only on a
 * secondary are copied to the primary or compared with its copy. A State object carries the
 * counters, the current provider and the bucket's working id map through all of these steps, and
 * the m_numOperations budget limits both uploads and the legacy import that follows.
 */
package com.elverel.sos.reconciler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.ISupportsLegacyImport;
import com.elverel.sos.SosUtils;
import com.elverel.sos.Type;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ISupportsStreamForList;
import com.elverel.sos.interfaces.ListResultStreamV2;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SiteIsolationViolationException;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.interfaces.type.ISupportsListAll;
import com.elverel.sos.interfaces.type.ISupportsListIter;
import com.elverel.sos.interfaces.type.ISupportsListPaged;
import com.elverel.sos.virtualfolders.FolderIdentifierResponse;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.BufferPoolMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class reconciles the items of a type across one or more providers. Items that are not in the type's list of
 * ids are deleted from the providers, and items found on a secondary provider are reconciled with the primary
 * provider.
 */
public final class Reconciler {
    /**
     * Named after the class plus the type name, so each type's reconciliation logs under its own
     * category.
     */
    final private Logger m_logger;
    final private Type m_type;
    /**
     * Index 0 is the primary: reconcile builds State with get(0), and reconcileBucket treats
     * indices 1 and up as secondaries.
     */
    final private List<AbstractProviderV2> m_providers;
    /**
     * Used here only by the constructor's configuration check; it is also handed to
     * VirtualFolderHelper.
     */
    final private AbstractCacheV2 m_cache;
    final private IVirtualFolderManager m_virtualFolderManager;
    /**
     * Built once from the same type, providers, cache and manager; used only to delete the virtual
     * folders that reconcileVirtualFolderInBucket marks.
     */
    private final VirtualFolderHelper m_virtualFolderHelper;
    /**
     * Copied into StorageHelper when reconcile starts, so it caps the pages read both for the V2
     * type listing and for each provider listing.
     */
    private int m_maxNumberOfPages = 1000000;
    private boolean m_streamForListEnabled = false;
    /**
     * Copied into StorageHelper at the start of each reconcile call and also read directly by
     * reconcileBucket for its memory and disk snapshot.
     */
    private boolean m_detailedLoggingEnabled = false;
    /**
     * Null by default. When set, only ids that start with it are stored from the type and provider
     * listings, and any non-null value turns off the streaming provider listing.
     */
    private String m_guidPrefix;

    /**
     *
     * @param type
     *            - Type to be reconciled. Type must extend ISupportsPagedList or ISupportsListIter or ISupportsListAll
     *            to be used with v2 cache or providers.
     * @param providers
     *            - List of AbstractProviderV2.
     * @param cache
     *            - Cache, may be null.
     * @param virtualFolderManager
     *            - VirtualFolder manager
     */
    public Reconciler(Type type, List<AbstractProviderV2> providers, AbstractCacheV2 cache,
            IVirtualFolderManager virtualFolderManager) {
        // Argument checks run before any field is assigned, so a rejected configuration never
        // yields a half-built instance.
        Preconditions.checkArgument(type != null, "type is null");
        Preconditions.checkArgument(providers != null, "providers is null");
        Preconditions.checkArgument(!providers.isEmpty(), "providers is empty");
        Preconditions.checkArgument(virtualFolderManager != null, "virtualFolderManager is null");
        // Passes when the type implements any of the three list interfaces, or otherwise only when
        // the cache is null or not in SosUtils.S_V2_CACHES and no provider name is in
        // SosUtils.S_V2_PROVIDERS.
        Preconditions.checkArgument(
                type instanceof ISupportsListPaged || type instanceof ISupportsListAll
                || type instanceof ISupportsListIter || (cache == null
                || (cache != null && !SosUtils.S_V2_CACHES.contains(cache.getName())))
                && !providers.stream().filter(x -> SosUtils.S_V2_PROVIDERS.contains(x.getName())).findAny().isPresent(),
                "invalid type configuration, type must implement ISupportsPagedList or ISupportsListAll or ISupportsListIter to use v2 cache or providers.");

        m_type = type;
        m_providers = providers;
        m_cache = cache;
        m_virtualFolderManager = virtualFolderManager;
        // The helper holds the same list and objects as this instance rather than copies.
        m_virtualFolderHelper = new VirtualFolderHelper(m_type, m_providers, m_cache, m_virtualFolderManager);
        m_logger = LoggerFactory.getLogger(getClass().getName() + "." + type.getName());
    }

    /**
     * Delegates to {@link #reconcile(Collection, long, Date, int, int, boolean, boolean, boolean, boolean, int)}
     * with parallel item delete disabled for all providers.
     */
    public ReconcileResult reconcile(Collection<ISosSiteContext> siteContextList, long batchSize, Date gracePeriod,
            int numOfBuckets, int listPageSize, boolean deleteFromSecondary, boolean writeToSecondaries) {
        // A thread pool size of 0 is accepted here because the size is checked only when one of
        // the parallel delete flags is true.
        return reconcile(siteContextList, batchSize, gracePeriod, numOfBuckets, listPageSize,
                deleteFromSecondary, writeToSecondaries, false, false, 0);
    }

    /**
     * Delegates to the full reconcile overload with streamForListEnabled = false.
     */
    @StructuredLogging("sos.reconcile")
    @SosApmEvent("sos.reconcile")
    public ReconcileResult reconcile(Collection<ISosSiteContext> siteContextList, long batchSize, Date gracePeriod,
            int numOfBuckets, int listPageSize, boolean deleteFromSecondary, boolean writeToSecondaries,
            boolean deleteListInParallelPrimaryProvider, boolean deleteListInParallelSecondaryProviders,
            int deleteListThreadPoolSize) {
        // Both annotations name the same event as the full overload this one calls.
        return reconcile(siteContextList, batchSize, gracePeriod, numOfBuckets, listPageSize, deleteFromSecondary,
                writeToSecondaries, deleteListInParallelPrimaryProvider, deleteListInParallelSecondaryProviders,
                deleteListThreadPoolSize, false);
    }

    /**
     *
     * @param siteContextList
     *            - List of site ids to be reconciled.
     * @param batchSize
     *            - Number of operations to be performed.
     * @param gracePeriod
     *            - Minimum age before items can be deleted.
     * @param numOfBuckets
     *            - Number of buckets to help the method use less memory.
     * @param listPageSize
     *            - Page size used to list the type.
     * @param deleteFromSecondary
     *            - If true, delete the reconciled items from secondary providers.
     * @param writeToSecondaries
     *            - If true, deleteFromSecondary is forced to false.
     * @param deleteListInParallelPrimaryProvider
     *            - If true, enables parallel item delete for the primary provider.
     * @param deleteListInParallelSecondaryProviders
     *            - If true, enables parallel item delete for the providers that are being reconciled with
     *            respect to the primary provider.
     * @param deleteListThreadPoolSize
     *            - In case parallel item delete is enabled for any of primary or secondary providers, the size of the
     *            thread pool used by the provider's delete implementation.
     * @param streamForListEnabled
     *            - Stream list operation across the providers.
     * @return
     *         - ReconcileResult
     */
    @StructuredLogging("sos.reconcile")
    @SosApmEvent("sos.reconcile")
    public ReconcileResult reconcile(Collection<ISosSiteContext> siteContextList, long batchSize, Date gracePeriod,
            int numOfBuckets, int listPageSize, boolean deleteFromSecondary, boolean writeToSecondaries,
            boolean deleteListInParallelPrimaryProvider, boolean deleteListInParallelSecondaryProviders,
            int deleteListThreadPoolSize, boolean streamForListEnabled) {
        // A batchSize of 0 leaves the budget used up from the start: deletes still happen, but no
        // item is moved to the primary and the legacy import is skipped. A numOfBuckets of 0 is
        // turned into 1 by StorageHelper.
        Preconditions.checkArgument(batchSize >= 0, "batchSize < 0");
        Preconditions.checkArgument(gracePeriod != null, "gracePeriod is null");
        Preconditions.checkArgument(numOfBuckets >= 0, "numOfBuckets < 0");
        Preconditions.checkArgument(listPageSize >= 0, "listPageSize < 0");
        Preconditions.checkArgument(siteContextList != null && !siteContextList.isEmpty(),
                "siteList is null or siteList is empty");
        // The pool size only matters to deleteListInParallel, so it is checked only when one of
        // the flags can select that path.
        if (deleteListInParallelPrimaryProvider || deleteListInParallelSecondaryProviders) {
            Preconditions.checkArgument(deleteListThreadPoolSize >= 1, "deleteListThreadPoolSize < 1");
        }
        // A failed sanity test is only logged; reconciliation still lists and deletes against that
        // provider.
        m_providers.forEach(p -> {
            try {
                p.runSanityTest();
            } catch (Exception ex) {
                m_logger.error("Sanity test failed for provider {} in Reconciler.", p.getName(), ex);
            }
        });
        // deleteFromSecondary may still be overridden below, so this line logs the caller's
        // settings rather than the values in effect.
        m_logger.info("performing {} operations; numOfBuckets:{}, listPageSize:{}, gracePeriod:{}", batchSize,
                numOfBuckets, listPageSize, gracePeriod);
        // The override must come before the structured log data and State are built, so both
        // record the value that is actually used.
        if (writeToSecondaries)
            deleteFromSecondary = false;

        // These fields are attached to the sos.reconcile event that wraps this call.
        StructuredLogger.addData("type", m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
        StructuredLogger.addData("batchSize", batchSize);
        StructuredLogger.addData("numOfBuckets", numOfBuckets);
        StructuredLogger.addData("listPageSize", listPageSize);
        StructuredLogger.addData("gracePeriod", gracePeriod);
        StructuredLogger.addData("deleteFromSecondary", deleteFromSecondary);
        StructuredLogger.addData("writeToSecondaries", writeToSecondaries);
        StructuredLogger.addData("numOfSites", siteContextList.size());
        StructuredLogger.addData("deleteListInParallelPrimaryProvider", deleteListInParallelPrimaryProvider);
        StructuredLogger.addData("deleteListInParallelSecondaryProvider", deleteListInParallelSecondaryProviders);
        StructuredLogger.addData("deleteListThreadPoolSize", deleteListThreadPoolSize);
        StructuredLogger.addData("guidPrefix", m_guidPrefix);

        // State keeps the primary fixed and carries every counter that the result is built from.
        State state = new State(m_providers.get(0), batchSize, gracePeriod, deleteFromSecondary,
                deleteListInParallelPrimaryProvider, deleteListInParallelSecondaryProviders, deleteListThreadPoolSize);

        // The mapper resolves site contexts for the listed items, and it decides whether a site
        // belongs to this run.
        SiteContextMapper siteContextMapper = new SiteContextMapper(siteContextList, m_type.getName());

        // Provider names are passed so that one storage per provider exists before storeProviders
        // runs; every storage shares the same bucket count.
        StorageHelper storageHelper = new StorageHelper(numOfBuckets, m_type.getName(),
                m_providers.stream().map(AbstractProviderV2::getName).collect(Collectors.toList()), m_maxNumberOfPages,
                m_detailedLoggingEnabled);

        // Stays null when a stage throws anything other than InterruptedException, so the finally
        // block then logs no result.
        ReconcileResult result = null;
        int itemCount = 0;
        int numVirtualFolders = 0;
        int numFilesInVirtualFolder = 0;
        // Decides whether the type is listed through the V2 iterator with site contexts or through
        // Type.list with a dummy site context.
        TypeListHelper typeListHelper = new TypeListHelper(m_type, listPageSize);

        try {
            // generate type ids list
            if (typeListHelper.isV2Type()) {
                // Type ids must be stored first, since every later pass reads them bucket by
                // bucket as the reference list.
                itemCount = storageHelper.storeTypeWithSiteIsolation(typeListHelper, siteContextMapper, m_guidPrefix);
            } else {
                itemCount = storageHelper.storeType(m_type, listPageSize, m_guidPrefix);
            }

            StructuredLogger.addData("itemCount", itemCount);

            // list all of the virtual folder and store to local
            numVirtualFolders = storageHelper.storeVirtualFolders(m_virtualFolderManager, m_type.getName());

            // list all of the item in each provider and transform its id and store to local
            state.m_numProviderListFailure = storageHelper.storeProviders(m_providers, streamForListEnabled,
                    m_guidPrefix);
            StructuredLogger.addData("providerListFailure", state.m_numProviderListFailure);

            // The virtual folder pass and the append of folder file ids run only when at least one
            // virtual folder exists.
            if (numVirtualFolders > 0) {
                StructuredLogger.addData("virtualFolderCount", numVirtualFolders);
                // reconcile virtual folders
                while (storageHelper.hasMoreData()) {
                    reconcileVirtualFolderInBucket(storageHelper, state, siteContextMapper, typeListHelper.isV2Type());
                    storageHelper.moveToNext();
                }

                // the reconcile for type will check the virtual folder files
                numFilesInVirtualFolder = storageHelper.appendType(m_type, m_virtualFolderManager, siteContextMapper);
                StructuredLogger.addData("numFilesInVirtualFolder", numFilesInVirtualFolder);
                StructuredLogger.addData("numVirtaulFoldersDeleted", state.m_numVirtaulFoldersDeleted);
                StructuredLogger.addData("numVirtualFolderErrors", state.m_numVirtualFolderErrors);
                // The folder pass leaves the cursor at numOfBuckets; without the reset,
                // hasMoreData would be false and the item loop below would not run.
                storageHelper.resetBucket(); // reset the storage to read files for each bucket
            }

            // reconcile each bucket
            while (storageHelper.hasMoreData()) {
                reconcileBucket(storageHelper, state, siteContextMapper, typeListHelper.isV2Type());
                storageHelper.moveToNext();
            }

            // Legacy import shares the m_numOperations budget, so it runs only when bucket
            // reconciliation left some unused.
            if (!state.budgetDepleted())
                importLegacy(state);

            // The interrupted flag is false here; the catch below builds the same result with it
            // set to true.
            result = new ReconcileResult(itemCount, state.m_numReconciled, state.m_numConflicts, state.m_numUploaded,
                    state.m_sizeOfUploaded, state.m_numDeleted, state.m_sizeOfDeleted, state.m_numImported,
                    state.m_numErrors, false, state.m_numProviderListFailure, numVirtualFolders,
                    numFilesInVirtualFolder, state.m_numVirtaulFoldersDeleted, state.m_numVirtualFolderErrors);
        } catch (InterruptedException ex) {
            m_logger.warn("reconcilation is interrupted");
            result = new ReconcileResult(itemCount, state.m_numReconciled, state.m_numConflicts, state.m_numUploaded,
                    state.m_sizeOfUploaded, state.m_numDeleted, state.m_sizeOfDeleted, state.m_numImported,
                    state.m_numErrors, true, state.m_numProviderListFailure, numVirtualFolders,
                    numFilesInVirtualFolder, state.m_numVirtaulFoldersDeleted, state.m_numVirtualFolderErrors);
            // Returning from inside the catch still runs the finally block, so the temp files are
            // removed and the partial result is logged.
            return result;
        } finally {
            // Always stops the access-time task and deletes every temp directory, even when a
            // stage threw.
            storageHelper.cleanUp();
            if (result != null)
                result.logResult();
        }
        return result;
    }

    @VisibleForTesting
    @SuppressFBWarnings(value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE",
                        justification = "m_maxNumberOfPages is a test/config knob set before reconciliation runs; it is not written concurrently with the reconcile loop that reads it. Pre-existing pattern inherited from the source repo.")
    void setMaxNumberOfPages(int maxNumberOfPages) {
        // StorageHelper copies this value when reconcile starts, so a change takes effect only on
        // the next call.
        m_maxNumberOfPages = maxNumberOfPages;
    }

    @SuppressFBWarnings(value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE",
                        justification = "m_detailedLoggingEnabled is a logging toggle set during setup before reconciliation; it is not mutated concurrently with the reconcile loop that reads it. Pre-existing pattern inherited from the source repo.")
    public void setDetailedLoggingEnabled(boolean enabled) {
        // Read at the start of the next reconcile call and passed to StorageHelper along with the
        // logging checks in this class.
        m_detailedLoggingEnabled = enabled;
    }

    public void setGuidPrefix(String guidPrefix) {
        // Read at the start of reconcile, where it is logged and passed to every store call.
        m_guidPrefix = guidPrefix;
    }

    /**
     * Returns 0 both when no buffer pool is named "direct" and when the lookup throws, so 0 does
     * not prove that none is used. Integer division drops the remainder: 5,000,000 bytes gives 4.
     */
    private static long getDirectMemoryUsedMB() {
        try {
            for (BufferPoolMXBean pool : ManagementFactory.getPlatformMXBeans(BufferPoolMXBean.class)) {
                if ("direct".equals(pool.getName())) {
                    return pool.getMemoryUsed() / (1024 * 1024);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    /**
     * reconcile across all providers within certain bucket
     */
    private void reconcileBucket(StorageHelper storageHelper, State state, SiteContextMapper siteContextMapper,
            boolean isV2Type) throws InterruptedException {
        // readTypeIds returns an empty map for an empty bucket rather than null. Processing
        // therefore goes on, and every provider item hashed to this bucket counts as absent from
        // the type.
        if (!state.setWorkingIds(storageHelper.readTypeIds()))
            return;

        // The snapshot is for logging only; any failure in it is caught so the bucket is still
        // reconciled. Percentages use integer division, so 512 MB used of 2048 MB logs 25, and a
        // zero maximum logs 0 instead of dividing by zero.
        if (m_detailedLoggingEnabled) {
            try {
                Runtime rt = Runtime.getRuntime();
                long usedMB = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
                long maxMB = rt.maxMemory() / (1024 * 1024);
                java.io.File tmpDir = new java.io.File(System.getProperty("java.io.tmpdir"));
                long diskFreeMB = tmpDir.getFreeSpace() / (1024 * 1024);
                long diskTotalMB = tmpDir.getTotalSpace() / (1024 * 1024);
                long diskUsedMB = diskTotalMB - diskFreeMB;
                long nonHeapUsedMB = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed() / (1024 * 1024);
                long directMemoryMB = getDirectMemoryUsedMB();
                m_logger.info("reconcileBucket {} loaded: typeIds={}, heap={}MB/{}MB ({}%), nonHeap={}MB, direct={}MB, disk={}MB/{}MB ({}%)",
                        storageHelper.getCurrentBucketId(), state.m_workingIds.size(),
                        usedMB, maxMB, maxMB > 0 ? usedMB * 100 / maxMB : 0,
                        nonHeapUsedMB, directMemoryMB,
                        diskUsedMB, diskTotalMB, diskTotalMB > 0 ? diskUsedMB * 100 / diskTotalMB : 0);
            } catch (Exception e) {
                m_logger.warn("detailed logging failed in reconcileBucket", e);
            }
        }

        // The same bucket number holds the same ids in the type storage and in every provider
        // storage, because all of them hash the id string with the same bucket count.
        if (m_providers.size() > 1) {
            for (int i = 1; i < m_providers.size(); ++i) {
                state.m_provider = m_providers.get(i);
                reconcileProvider(storageHelper, state, siteContextMapper, isV2Type);
            }
        }

        // m_provider must be set before each call, because reconcileProvider, shouldSkipReconcile
        // and isDeleteListInParallelEnabled all read it. The primary is handled last, after the
        // secondaries of this bucket.
        state.m_provider = state.m_primary;
        reconcileProvider(storageHelper, state, siteContextMapper, isV2Type);
    }

    /**
     * reconcile virtualfolder across all providers within certain bucket
     */
    private void reconcileVirtualFolderInBucket(StorageHelper storageHelper, State state,
            SiteContextMapper siteContextMapper, boolean isV2Type) throws InterruptedException {
        // Loads the same working ids that itemNotFoundInType and fromNewSite check each folder
        // against.
        if (!state.setWorkingIds(storageHelper.readTypeIds()))
            return;

        // isInterrupted does not clear the flag, so later checks in other methods see the
        // interruption too.
        if (Thread.currentThread().isInterrupted()) {
            m_logger.info("reconcileVirtualFolders is interrupted.");
            throw new InterruptedException();
        }

        // The stream may be backed by an open bucket file, so it is closed in the finally block.
        Stream<FolderIdentifierResponse> items = null;
        List<SosItemIdentifier> toBeDeleted = new ArrayList<>();
        try {
            items = storageHelper.readVirtualFolderIds();
            if (items == null)
                return;

            // Folders are only collected inside the stream; they are deleted after the stream is
            // closed.
            items.forEach(item -> {
                // Folder records carry a numeric site id, which the mapper turns into a full site
                // context before the type lookup.
                ISosSiteContext vfSiteContext = siteContextMapper.populateSiteContext(item.getSiteId().intValue());
                SosItemIdentifier vfSosId = new SosItemIdentifier(vfSiteContext, item.getId());

                // isV2Provider is passed as true, so a V2 type is matched on the full identifier
                // including its site, while other types are matched on the id alone.
                if (!itemNotFoundInType(state, isV2Type, true, vfSosId))
                    return;

                // A folder with no update time counts as new and is kept. One updated after the
                // grace period date is also kept.
                if (item.getLastUpdatedAt() == null || item.getLastUpdatedAt().after(state.m_gracePeriod)) {
                    m_logger.info("virtual folder {} is too new to delete", vfSosId);
                    return;
                }

                // Keeps a folder whose id the type lists under a site context the mapper does not
                // know, since that folder may belong to a site that was not part of this run.
                if (fromNewSite(state, siteContextMapper, isV2Type, true, vfSosId.getId())) {
                    m_logger.info(
                            "Found sos guid only match for virtual folder, could be a new site,keep the virtualfolder {}, matching type id {}",
                            vfSosId, state.getTypeSosItemIdentifier(item.getId()));
                    return;
                }

                m_logger.info("virtual folder {} shouldn't exist; marking for delete", vfSosId);
                toBeDeleted.add(vfSosId);
            });
        } catch (IOException e) {
            m_logger.warn("reconciling with virtualfolders/bucket-{} failed; continuing",
                    storageHelper.getCurrentBucketId(), e);
            ++state.m_numVirtualFolderErrors;
        } finally {
            if (items != null)
                items.close();
        }

        // Virtual folder deletes do not count toward m_numOperations, so a used-up budget does not
        // stop them.
        for (SosItemIdentifier id : toBeDeleted) {
            if (m_virtualFolderHelper.deleteVirtualFolder(id))
                ++state.m_numVirtaulFoldersDeleted;
            else
                ++state.m_numVirtualFolderErrors;
        }
    }

    /**
     * reconcile with current set provider within certain bucket
     */
    @StructuredLogging("sos.reconcile.provider")
    @SosApmEvent("sos.reconcile.provider")
    private void reconcileProvider(StorageHelper storageHelper, State state, SiteContextMapper siteContextMapper,
            boolean isV2Type) throws InterruptedException {
        // Checked once per provider and bucket, which lets a long run stop between providers.
        if (Thread.currentThread().isInterrupted()) {
            m_logger.info("reconcileProvider is interrupted.");
            throw new InterruptedException();
        }

        // Fields for the sos.reconcile.provider event of this provider and bucket.
        StructuredLogger.addData("type", m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
        StructuredLogger.addData("name", state.m_provider.getName());
        SosApmEventPayload.addData("tableau.sos.provider_name", state.m_provider.getName());
        StructuredLogger.addData("bucket", storageHelper.getCurrentBucketId());

        // The sets are reused for every provider and bucket, so clearing them keeps the last
        // provider's marks from being deleted here.
        state.m_toBeDeleted.clear();
        state.m_toBeReconciled.clear();

        Stream<SosItemIdentifier> itemsInSecondary = null;
        Stream<SosItemIdentifier> itemsInPrimary = null;
        try {
            itemsInSecondary = storageHelper.readProviderItems(state.m_provider.getName());
            if (itemsInSecondary == null)
                return;

            // When the current provider is the primary, the same bucket is opened a second time;
            // reconcileItems loads this stream into a map.
            itemsInPrimary = storageHelper.readProviderItems(state.m_primary.getName());

            int itemCount = reconcileItems(state, itemsInPrimary, itemsInSecondary, siteContextMapper, isV2Type);
            // Deletes the items found absent from the type. Items moved to or matched on the
            // primary are added only when the current provider is the primary or
            // deleteFromSecondary is set; for the primary that set is always empty, since
            // shouldSkipReconcile skips every primary item.
            List<SosItemIdentifier> toBeDeleted = new ArrayList<>(state.m_toBeDeleted);
            if (state.m_provider != state.m_primary && !state.m_deleteFromSecondary)
                m_logger.info("{}/bucket-{} is in no delete mode, ignoring items to be reconciled", state.m_provider,
                        storageHelper.getCurrentBucketId());
            else
                toBeDeleted.addAll(state.m_toBeReconciled);

            // The parallel flag is picked by whether the current provider is the primary, and the
            // pool size applies only on the parallel path.
            DeleteListResult dlr = state.isDeleteListInParallelEnabled()
                    ? state.m_provider.deleteListInParallel(m_type.getName(), toBeDeleted,
                            state.m_deleteListThreadPoolSize)
                    : state.m_provider.deleteList(m_type.getName(), toBeDeleted);

            // Delete totals add up across all providers and buckets into the final
            // ReconcileResult.
            state.m_numDeleted += dlr.getNumDeleted();
            state.m_sizeOfDeleted += dlr.getSizeOfDeleted();
            state.m_numErrors += dlr.getNumErrors();

            m_logger.info("{}/bucket-{} has {} items deleted, {} in size, and {} errors", state.m_provider,
                    storageHelper.getCurrentBucketId(), dlr.getNumDeleted(), dlr.getSizeOfDeleted(),
                    dlr.getNumErrors());
            // These counts are the set sizes marked for delete, which the delete result can differ
            // from.
            StructuredLogger.addData("itemCount", itemCount);
            StructuredLogger.addData("toBeDeleted", state.m_toBeDeleted.size());
            StructuredLogger.addData("toBeReconciled", state.m_toBeReconciled.size());
            StructuredLogger.addData("numDeleted", dlr.getNumDeleted());
            StructuredLogger.addData("sizeOfDeleted", dlr.getSizeOfDeleted());
            StructuredLogger.addData("numErrors", dlr.getNumErrors());
        } catch (Exception e) {
            m_logger.warn("reconciling with {}/bucket-{} failed; continuing", state.m_provider,
                    storageHelper.getCurrentBucketId(), e);
            ++state.m_numErrors;
        } finally {
            // Both streams are closed whatever happened, so bucket files are not left open.
            if (itemsInPrimary != null)
                itemsInPrimary.close();
            if (itemsInSecondary != null)
                itemsInSecondary.close();
        }
    }

    /**
     * reconcile with current set provider within certain bucket
     */
    @StructuredLogging(value = "sos.reconcile.provider.reconcileItems", autoBegin = false)
    @SosApmEvent("sos.reconcile.provider.reconcileItems")
    private int reconcileItems(State state, Stream<SosItemIdentifier> itemsInPrimary,
            Stream<SosItemIdentifier> itemsInSecondary, SiteContextMapper siteContextMapper, boolean isV2Type) {
        // Fields for the nested reconcileItems event, which begins inside this method rather than
        // on entry.
        StructuredLogger.addData("type", m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
        StructuredLogger.addData("name", state.m_provider.getName());
        SosApmEventPayload.addData("tableau.sos.provider_name", state.m_provider.getName());
        StructuredLogger.addData("primary", state.m_primary.getName());

        // Only this bucket's primary items are kept in memory, keyed by id; when an id repeats,
        // the last one read wins.
        Map<String, SosItemIdentifier> primaryMap = new HashMap<>();
        if (itemsInPrimary != null)
            itemsInPrimary.forEach(x -> primaryMap.put(x.getId(), x));
        // The lambda below cannot change a local int, so an AtomicInteger holds the count.
        AtomicInteger count = new AtomicInteger(0);
        // Whether a provider is V2 depends only on whether its name is in SosUtils.S_V2_PROVIDERS;
        // this decides if matching uses site contexts.
        boolean isV2Provider = isProviderV2(state.m_provider.getName());
        boolean isV2PrimaryProvider = isProviderV2(state.m_primary.getName());
        // The count covers every item listed in this bucket, including those skipped or kept.
        itemsInSecondary.forEach(item -> {
            count.getAndIncrement();
            reconcileItem(state, siteContextMapper, isV2Type, primaryMap, isV2Provider, isV2PrimaryProvider, item);
        });
        return count.get();
    }

    private void reconcileItem(State state, SiteContextMapper siteContextMapper, boolean isV2Type,
            Map<String, SosItemIdentifier> primaryMap, boolean isV2Provider, boolean isV2PrimaryProvider,
            SosItemIdentifier item) {
        // Items from a V2 provider get their site context resolved through the mapper, so they
        // compare equal to type entries resolved the same way. Legacy provider items are used as
        // listed.
        SosItemIdentifier providerItem = isV2Provider ? new SosItemIdentifier(
                siteContextMapper.populateSiteContext(item.getSiteContext()), item.getId()) : item;
        // Absent items are only deleted, never moved to the primary.
        if (itemNotFoundInType(state, isV2Type, isV2Provider, providerItem)) {
            // Uses the current provider's creation time; an item with none, or one created after
            // the grace period, is kept.
            if (isNewItem(state, providerItem))
                return;
            // Only V2 providers reach a true result here. For example, an item listed at site A
            // whose id the type lists under site B is kept when B is not in this run's site list.
            // It is deleted from this provider when B is in the list.
            if (fromNewSite(state, siteContextMapper, isV2Type, isV2Provider, providerItem.getId())) {
                m_logger.info(
                        "Found item with sos guid only match, could be a new site, keep the item {}, matching type id {}",
                        providerItem, state.getTypeSosItemIdentifier(item.getId()));
                return;
            }
            m_logger.info("{} has {} which shouldn't exist; marking for delete", state.m_provider, item);
            // The identifier with the resolved site context is marked, which is what deleteList
            // receives.
            state.m_toBeDeleted.add(providerItem);
            return;
        }
        // Present items go through the skip checks, and only the items that survive them are moved
        // or compared.
        if (shouldSkipReconcile(state, primaryMap, siteContextMapper, isV2Type, isV2Provider, isV2PrimaryProvider,
                item))
            return;
        try {
            // With a V2 type and a legacy provider, the type's own identifier for this id is used,
            // so the download and upload carry the site context from the type list. It is not
            // null, because the id-only lookup above already found the id.
            if (isV2Type && !isV2Provider) {
                providerItem = state.getTypeSosItemIdentifier(providerItem.getId());
            }
            reconcileWithPrimary(state, providerItem);
        } catch (Exception e) {
            m_logger.warn("reconciling {} with {} failed; continuing", item, state.m_provider, e);
            ++state.m_numErrors;
        }
    }

    private boolean shouldSkipReconcile(State state, Map<String, SosItemIdentifier> primaryMap,
            SiteContextMapper siteContextMapper, boolean isV2Type, boolean isV2Provider, boolean isV2PrimaryProvider,
            SosItemIdentifier item) {
        boolean isSame;
        // The primary is never reconciled with itself, so on the primary only deletes happen.
        if (state.m_provider == state.m_primary)
            return true;
        // Once the budget is used up, the remaining secondary items in all later buckets are
        // skipped, but absent items are still marked for delete.
        if (state.budgetDepleted())
            return true;
        // For legacy providers with a V2 type, items whose type entry has a site outside this run
        // are left alone; V2 providers already handled that case through fromNewSite.
        if (!isV2Provider && fromNewSiteInType(state, siteContextMapper, isV2Type, item.getId()))
            return true;
        // The skip applies only when deleteFromSecondary is off. With it on, items on both
        // providers go on to reconcileWithPrimary, where an identical copy is added to
        // m_toBeReconciled and then deleted from the secondary.
        if (!state.m_deleteFromSecondary && !primaryMap.isEmpty() && primaryMap.containsKey(item.getId())) {
            SosItemIdentifier primaryItem = primaryMap.get(item.getId());
            isSame = true;
            // When both providers are V2 and the two identifiers are not equal, the item is not
            // skipped; the warning logs the site context from each side.
            if (isV2PrimaryProvider && isV2Provider && !primaryItem.equals(item)) {
                m_logger.warn(
                        "item({}) shares the same guid but different site on providers,"
                        + "site on primary provider {} = {}, site on provider {} = {}",
                        item.getId(), state.m_primary.getName(), primaryItem.getSiteContext(),
                        state.m_provider.getName(), item.getSiteContext());
                isSame = false;
            }
            if (isSame) {
                m_logger.warn("{} is already present on the primary; skipping", item);
                return true;
            }

        }
        return false;
    }

    /**
     * reconcile with provider and primary within certain bucket
     */
    @StructuredLogging(value = "sos.reconcile.provider.reconcileWithPrimary", autoBegin = false)
    @SosApmEvent("sos.reconcile.provider.reconcileWithPrimary")
    private void reconcileWithPrimary(State state, SosItemIdentifier item) {
        // Fields for the nested reconcileWithPrimary event, which is opened only when this method
        // is reached.
        StructuredLogger.addData("type", m_type.getName());
        SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
        StructuredLogger.addData("name", state.m_provider.getName());
        SosApmEventPayload.addData("tableau.sos.provider_name", state.m_provider.getName());
        StructuredLogger.addData("primary", state.m_primary.getName());
        StructuredLogger.addData("sositem", item.toString());
        StructuredLogger.addData("id", item.getId());

        // Items that reach this point from the in-type branch have not been age-checked yet, so
        // the grace period is applied here.
        if (isNewItem(state, item)) {
            m_logger.info("item {} is too new to move from {} to {}", item.getId(), state.m_provider, state.m_primary);
            return;
        }

        // The budget is charged before any download, so failed downloads, conflicts and thrown
        // errors also use an operation. With batchSize 10, at most 10 items reach this line per
        // run.
        ++state.m_numOperations;
        Path tempLoc;
        try {
            // Each item gets its own temp directory, named by type and id, which the finally block
            // removes.
            tempLoc = Files.createTempDirectory(m_type.getName() + "_" + item.getId() + "_");
        } catch (IOException e) {
            // Thrown before the try block, so there is nothing to remove yet; reconcileItem
            // catches it and counts an error.
            throw new RuntimeException(e);
        }
        try {
            // The two copies are downloaded under subdirectories named after their providers,
            // inside the item's temp directory.
            Path secondaryLoc = tempLoc.resolve(state.m_provider.getName());
            File secondaryData = secondaryLoc.toFile();
            // When the secondary has no copy, the item is skipped; the temp directory is still
            // removed.
            if (!state.m_provider.download(item.getSiteContext(), m_type.getName(), item.getId(),
                    secondaryLoc.toFile())) {
                m_logger.warn("{} said it had {}, but didn't; skipping", state.m_provider, item.getId());
                return;
            }

            Path primaryLoc = tempLoc.resolve(state.m_primary.getName());
            File primaryData = primaryLoc.toFile();
            // A false result means the primary has no copy, which chooses the upload branch.
            boolean dataPresentOnPrimary = state.m_primary.download(item.getSiteContext(), m_type.getName(),
                    item.getId(), primaryLoc.toFile());

            if (!dataPresentOnPrimary) {
                m_logger.info("{} doesn't have {}; uploading", state.m_primary, item.getId());
                // The uploaded size is the byte total of all regular files in the downloaded copy,
                // as summed by sizeOf.
                state.m_primary.upload(item.getSiteContext(), m_type.getName(), item.getId(), secondaryData);
                state.m_toBeReconciled.add(item);
                ++state.m_numReconciled;
                ++state.m_numUploaded;
                state.m_sizeOfUploaded += sizeOf(secondaryData);
            } else {
                m_logger.info("{} and {} both have {}; comparing", state.m_primary, state.m_provider, item.getId());
                // Sharing visited between both directions means the second pass checks only the
                // entries the first pass never reached. If the primary has a/x and the secondary
                // has a/x and a/y, the first pass passes and the second pass fails on a/y.
                Set<Path> visited = new HashSet<>();
                if (compare(primaryData, secondaryData, visited) && compare(secondaryData, primaryData, visited)) {
                    m_logger.info("{} already had {}, but it was identical", state.m_primary, item.getId());
                    state.m_toBeReconciled.add(item);
                    ++state.m_numReconciled;
                } else {
                    m_logger.warn("{} and {} have a different copies of {}; skipping", state.m_primary, state.m_provider,
                            item.getId());
                }
                // Counted whenever both providers hold the item, whether or not the copies
                // matched.
                ++state.m_numConflicts;
            }
        } finally {
            // Walks the temp tree, deleting files first and each directory after its contents; a
            // failure is only logged.
            try {
                Files.walkFileTree(tempLoc, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Files.delete(file);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
                        Files.delete(dir);
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                m_logger.info("unable to delete {}", tempLoc, e);
            }
        }
    }

    /**
     * Types that do not implement ISupportsLegacyImport import nothing and use no budget.
     */
    private void importLegacy(State state) throws InterruptedException {
        if (!(m_type instanceof ISupportsLegacyImport))
            return;

        ISupportsLegacyImport sli = (ISupportsLegacyImport) m_type;
        try {
            // A null or empty list ends the import without any operation counted.
            List<Integer> referenceIds = sli.listLegacyReferenceIds();
            if (referenceIds == null || referenceIds.isEmpty())
                return;

            m_logger.debug("{} importable items in total", referenceIds.size());
            for (int i = 0; i < referenceIds.size(); i++) {
                // The budget is checked before each import and each attempt uses one operation.
                // With batchSize 100 and 95 already used, at most 5 imports run.
                if (state.budgetDepleted())
                    break;

                if (Thread.currentThread().isInterrupted()) {
                    m_logger.info("importLegacy is interrupted.");
                    throw new InterruptedException();
                }

                int importable = referenceIds.get(i);
                try {
                    // A failed import adds one error and the loop goes on to the next reference
                    // id.
                    sli.importLegacy(importable);
                    ++state.m_numImported;
                } catch (Exception e) {
                    m_logger.warn("importing '{}' with {} failed; continuing", importable, m_type, e);
                    ++state.m_numErrors;
                }
                ++state.m_numOperations;
            }
        } catch (Exception e) {
            m_logger.warn("importing with {} failed; continuing", m_type, e);
            ++state.m_numErrors;
        }
    }

    /**
     * Returns true only if every file under left exists on the right side as a file with equal
     * bytes, and every directory exists there as a directory. When left is a single file, the walk
     * visits it as the empty relative path, so a plain file is compared to the right path itself.
     * An I/O error is rethrown unchecked.
     */
    private boolean compare(File left, File right, Set<Path> visited) {
        Path leftPath = left.toPath();
        Path rightPath = right.toPath();
        AtomicBoolean passed = new AtomicBoolean(true);
        try {
            Files.walkFileTree(leftPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    if (!compareFiles(leftPath, rightPath, file, visited)) {
                        passed.set(false);
                        return FileVisitResult.TERMINATE;
                    }

                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    if (!compareDirectories(leftPath, rightPath, dir, visited)) {
                        passed.set(false);
                        return FileVisitResult.TERMINATE;
                    }

                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return passed.get();
    }

    /**
     * A path already recorded in visited counts as a match, so paths passed in the first direction
     * are not checked again in the second.
     */
    private boolean compareFiles(Path left, Path right, Path inLeft, Set<Path> visited) {
        Path relativized = left.relativize(inLeft);
        if (!visited.add(relativized))
            return true;

        Path inRight = right.resolve(relativized);
        File rightFile = inRight.toFile();
        if (!rightFile.exists()) {
            m_logger.info("{} doesn't exist", relativized);
            return false;
        }

        if (!rightFile.isFile()) {
            m_logger.info("{} isn't a file", relativized);
            return false;
        }

        try {
            // Compares the two files byte by byte.
            if (!FileUtils.contentEquals(inLeft.toFile(), rightFile)) {
                m_logger.info("{} has different content", relativized);
                return false;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return true;
    }

    /**
     * Only checks that the matching right path exists and is a directory; its contents are checked
     * as the walk reaches them.
     */
    private boolean compareDirectories(Path left, Path right, Path inLeft, Set<Path> visited) {
        Path relativized = left.relativize(inLeft);
        if (!visited.add(relativized))
            return true;

        Path inRight = right.resolve(relativized);
        File rightFile = inRight.toFile();
        if (!rightFile.exists()) {
            m_logger.info("{} doesn't exist", relativized);
            return false;
        }

        if (!rightFile.isDirectory()) {
            m_logger.info("{} isn't a directory", relativized);
            return false;
        }

        return true;
    }

    /**
     * Sums the lengths of the regular files found by the walk, so directories add nothing and a
     * single file gives its own length.
     */
    private long sizeOf(File target) {
        AtomicLong size = new AtomicLong(0);
        try {
            Files.walkFileTree(target.toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    size.addAndGet(file.toFile().length());
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return size.get();
    }

    /**
     * Asks the current provider, not the primary, for the creation time. A time equal to the grace
     * period is not after it, so that item counts as old.
     */
    private boolean isNewItem(State state, SosItemIdentifier item) {
        Date createAt = state.m_provider.getCreatedAt(item.getSiteContext(), m_type.getName(), item.getId());
        if (createAt == null || createAt.after(state.m_gracePeriod))
            return true; // treated as new if no CreatedAt info

        return false;
    }

    private boolean isProviderV2(String providerName) {
        return (SosUtils.S_V2_PROVIDERS.contains(providerName));
    }

    /**
     * With a V2 type and a V2 provider, the full identifier including its site must be in the type
     * list. In every other case only the id is looked up.
     */
    private boolean itemNotFoundInType(State state, boolean isV2Type, boolean isV2Provider, SosItemIdentifier item) {
        return (isV2Type && isV2Provider && !state.sosTypeContainsSosItem(item))
                || ((!isV2Type || !isV2Provider) && !state.sosTypeContainsSosGuid(item.getId()));
    }

    /**
     * The caller must make sure the id is in the working map; otherwise the lookup returns null
     * and getSiteContext fails. Both callers shown check this first, directly or through
     * itemNotFoundInType.
     */
    private boolean fromNewSiteInType(State state, SiteContextMapper siteContextMapper, boolean isV2Type,
            String sosGuidId) {
        return isV2Type && !siteContextMapper
                .existsSiteContext(state.getTypeSosItemIdentifier(sosGuidId).getSiteContext());
    }

    @StructuredLogging(value = "sos.reconcile.provider.fromNewSite", autoBegin = false)
    @SosApmEvent("sos.reconcile.provider.fromNewSite")
    private boolean fromNewSite(State state, SiteContextMapper siteContextMapper, boolean isV2Type,
            boolean isV2Provider, String sosGuidId) {
        // Short-circuit order keeps fromNewSiteInType from looking up an id the type does not
        // list.
        return isV2Provider && state.sosTypeContainsSosGuid(sosGuidId)
                && fromNewSiteInType(state, siteContextMapper, isV2Type, sosGuidId);
    }

    /**
     * Working context for one reconcile call: run settings, counters, the provider being handled
     * and the current bucket's type ids. The counters are plain fields changed by the thread that
     * runs reconcile.
     */
    static class State {
        /**
         * Filled by reconcileItem and reconcileWithPrimary for one provider in one bucket;
         * reconcileProvider clears them before each use.
         */
        final Set<SosItemIdentifier> m_toBeDeleted = new HashSet<>();
        final Set<SosItemIdentifier> m_toBeReconciled = new HashSet<>();

        final long m_batchSize;
        final Date m_gracePeriod;

        /**
         * Operations spent against m_batchSize by moving items to the primary and by legacy
         * imports; deletes do not count.
         */
        long m_numOperations = 0;
        long m_numReconciled = 0;
        long m_numDeleted = 0;
        long m_sizeOfDeleted = 0;
        long m_numUploaded = 0;
        long m_sizeOfUploaded = 0;
        long m_numConflicts = 0;
        long m_numImported = 0;
        long m_numErrors = 0;
        boolean m_deleteFromSecondary;
        int m_numProviderListFailure = 0;
        int m_numVirtaulFoldersDeleted = 0;
        int m_numVirtualFolderErrors = 0;

        /**
         * m_primary is set once; m_provider is switched by reconcileBucket before each
         * reconcileProvider call.
         */
        AbstractProviderV2 m_primary;
        AbstractProviderV2 m_provider;
        /**
         * The identifiers' string forms, used by sosTypeContainsSosItem to check the site together
         * with the id.
         */
        private Set<String> m_sosIdentifierSet;
        /**
         * SosGuidId-SosIdentifier map
         */
        private Map<String, SosItemIdentifier> m_workingIds = null;
        boolean m_deleteListInParallelPrimaryProvider;
        boolean m_deleteListInParallelSecondaryProviders;
        int m_deleteListThreadPoolSize;

        State(AbstractProviderV2 primary, long batchSize, Date gracePeriod, boolean deleteFromSecondary,
                boolean deleteListInParallelPrimaryProvider, boolean deleteListInParallelSecondaryProviders,
                int deleteListThreadPoolSize) {
            m_primary = primary;
            m_batchSize = batchSize;
            m_gracePeriod = gracePeriod;
            m_deleteFromSecondary = deleteFromSecondary;
            m_deleteListInParallelPrimaryProvider = deleteListInParallelPrimaryProvider;
            m_deleteListInParallelSecondaryProviders = deleteListInParallelSecondaryProviders;
            m_deleteListThreadPoolSize = deleteListThreadPoolSize;
        }

        boolean budgetDepleted() {
            // With batchSize 0, this is true from the start.
            return m_numOperations >= m_batchSize;
        }

        /**
         * On null, false is returned and the previous bucket's ids stay in place. Both lookup
         * views are rebuilt together, so they always describe the same bucket.
         */
        boolean setWorkingIds(Map<String, SosItemIdentifier> workingIds) {
            if (workingIds == null)
                return false;
            m_workingIds = workingIds;
            m_sosIdentifierSet = m_workingIds.values().stream().map(x -> x.toString()).collect(Collectors.toSet());
            return true;
        }

        boolean sosTypeContainsSosGuid(String sosGuid) {
            return m_workingIds.containsKey(sosGuid);
        }

        boolean sosTypeContainsSosItem(SosItemIdentifier sosid) {
            // Matching relies on the toString of SosItemIdentifier, so two identifiers that print
            // the same count as the same item.
            return m_sosIdentifierSet.contains(sosid.toString());
        }

        SosItemIdentifier getTypeSosItemIdentifier(String sosGuid) {
            return m_workingIds.get(sosGuid);
        }

        boolean isDeleteListInParallelEnabled() {
            // Compares references, so the primary's flag applies only when m_provider is that same
            // instance.
            return m_primary == m_provider ? m_deleteListInParallelPrimaryProvider
                    : m_deleteListInParallelSecondaryProviders;
        }
    }

    /**
     * Owns the bucketed storage for one reconcile call: one for the type ids, one per provider and
     * one for the virtual folders, all with the same bucket count. Data is written in full during
     * the store phase, then read back one bucket at a time through the m_currBucketId cursor.
     */
    static class StorageHelper {
        protected final Logger m_logger;
        private final ItemStorage<SosItemIdentifierWrapper> m_typeIdStorage;
        private final ItemStorage<FolderIdentifierResponseWrapper> m_virtualFolderIdStorage;
        private final HashMap<String, ItemStorage<SosItemIdentifierWrapper>> m_providerItemStorages = new HashMap<>();
        private final HashMap<String, String> m_storageName = new HashMap<>();
        private final String m_typeName;
        private final int m_numOfBuckets;
        /**
         * Every id stored by the legacy storeType gets this site context.
         */
        private final ISosSiteContext m_siteContext = SiteIsolationHelper.getDummySiteContext();
        private int m_currBucketId;
        private final int m_maxPagesToFetch;
        private final boolean m_detailedLoggingEnabled;
        /**
         * Started in the constructor and stopped by cleanUp, so each helper must have cleanUp
         * called or its scheduler thread stays alive.
         */
        final ScheduledExecutorService m_executorService = Executors.newSingleThreadScheduledExecutor();

        StorageHelper(int numOfBuckets, String typeName, List<String> providerNames, int maxPagesToFetch,
                boolean detailedLoggingEnabled) {
            m_logger = LoggerFactory.getLogger(getClass().getName());
            m_typeName = typeName;
            // Zero becomes one bucket, and with fewer than 2 buckets createItemStorage picks
            // memory storage. With 8, each storage writes 8 temp files.
            m_numOfBuckets = numOfBuckets == 0 ? 1 : numOfBuckets;
            m_currBucketId = 0;
            m_maxPagesToFetch = maxPagesToFetch;
            m_detailedLoggingEnabled = detailedLoggingEnabled;
            // add the storage for the type list
            m_typeIdStorage = ItemStorage.createItemStorage(m_numOfBuckets, typeName, s -> s.getId(),
                    SosItemIdentifierWrapper.class);
            for (String provider : providerNames) {
                // Provider storages are found in two steps: provider name to storage name (type
                // name plus provider name), then storage name to storage.
                m_storageName.put(provider, typeName + provider);
                m_providerItemStorages.put(m_storageName.get(provider), ItemStorage.createItemStorage(m_numOfBuckets,
                        m_storageName.get(provider), s -> s.getId(), SosItemIdentifierWrapper.class));
            }
            // Folder ids are hashed the same way as type ids, so a folder and the type entry with
            // the same id land in the same bucket number.
            m_virtualFolderIdStorage = ItemStorage.createItemStorage(m_numOfBuckets, "virtualfolders",
                    s -> s.getId(), FolderIdentifierResponseWrapper.class);
            // Runs for the first time one hour after construction, then hourly, so short runs
            // never touch the files.
            m_executorService.scheduleAtFixedRate(this::updateAccessTime, 1, 1, TimeUnit.HOURS);
        }

        /**
         * Updates access time of files generated by FileItemStorage for the type and provider storages.
         */
        private void updateAccessTime() {
            try {
                // The folder storage is not refreshed here, only the type and provider storages.
                m_typeIdStorage.updateAccessTimeForIdsStorage();
                m_providerItemStorages.values().forEach(p -> p.updateAccessTimeForIdsStorage());
            } catch (Exception ex) {
                m_logger.warn("failed to update file access time", ex);
            }
        }

        /**
         * Caps the warnings per listing call; ids beyond the cap are only counted in the summary
         * warning.
         */
        private static final int MAX_NON_HEX_WARNINGS = 10;

        private static boolean isHexChar(char c) {
            // Only lowercase hex digits pass, so an id starting with 'A' counts as non-hex.
            return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f');
        }

        /**
         * Pages through Type.list, passing the previous result back each time, until the next
         * start id is negative. A null page aborts the whole run.
         */
        int storeType(Type type, int listPageSize, String guidPrefix) throws InterruptedException {
            try {
                m_typeIdStorage.initStoreList();
                Type.TypeListResult typeRes = new Type.TypeListResult();
                long nonHexCount = 0;
                do {
                    typeRes = Type.list(type, typeRes, listPageSize);
                    if (typeRes == null)
                        throw new RuntimeException(type.getName() + " failed to return a list of items");

                    // Checked after a page is fetched but before it is stored, so an interrupted
                    // page is dropped.
                    if (Thread.currentThread().isInterrupted()) {
                        m_logger.info("storeType is interrupted.");
                        throw new InterruptedException();
                    }

                    List<String> items = typeRes.getStringIds();
                    items = Reaper.cleanNullsFromList(items, m_logger);
                    if (!Strings.isNullOrEmpty(guidPrefix)) {
                        for (String id : items) {
                            // Counted before the prefix filter, so the summary covers every listed
                            // id. With prefix "a3", an id "Z12" is counted and also dropped by the
                            // filter below.
                            if (!id.isEmpty() && !isHexChar(id.charAt(0))) {
                                nonHexCount++;
                                if (nonHexCount <= MAX_NON_HEX_WARNINGS) {
                                    m_logger.warn("item id '{}' does not start with a hex character and will not be covered by any GUID prefix partition", id);
                                }
                            }
                        }
                        // Only ids starting with the prefix are kept; together with the provider
                        // listing, this limits one run to one id range.
                        items = items.stream().filter(id -> id.startsWith(guidPrefix)).collect(Collectors.toList());
                    }
                    List<SosItemIdentifierWrapper> idList = items.stream()
                            .map(x -> new SosItemIdentifierWrapper(m_siteContext, x)).collect(Collectors.toList());
                    m_typeIdStorage.storeList(idList);
                    m_logger.info("find {} items in so far.", m_typeIdStorage.getItemCount());
                } while (typeRes.getNextStartId() >= 0);
                if (nonHexCount > 0) {
                    m_logger.warn("{} item(s) in type {} have non-hex ID prefix and will be missed by GUID prefix partitioning", nonHexCount, type.getName());
                }
                m_logger.info("{} items in total", m_typeIdStorage.getItemCount());
            } catch (IOException e) {
                m_logger.error("failed to store the ids for type {}", type.getName(), e);
                throw new RuntimeException(e);
            } finally {
                try {
                    m_typeIdStorage.finishStoreList();
                } catch (IOException e) {
                    m_logger.error("failed to store the ids for type {}", type.getName(), e);
                    m_typeIdStorage.cleanUp();
                    throw new RuntimeException(e);
                }
            }
            // This is the itemCount reported by reconcile.
            return m_typeIdStorage.getItemCount();
        }

        int storeTypeWithSiteIsolation(TypeListHelper typeListHelper, SiteContextMapper siteContextMapper,
                String guidPrefix) throws InterruptedException {
            // Same pattern as storeType, but reads site-aware pages from the V2 iterator and
            // enforces the page cap.
            try {
                m_typeIdStorage.initStoreList();
                // Global types are stored under the global site context; all other types have each
                // item's site resolved through the mapper.
                boolean isGlobal = SiteIsolationHelper.isGlobalType(m_typeName);
                int numOfPages = 0;
                long nonHexCount = 0;
                Iterator<Collection<SosItemIdentifier>> iter = typeListHelper.getV2Iterator();
                // Any listing that reaches m_maxPagesToFetch pages fails below, whether or not
                // more remain; with a cap of 3, the third page triggers the exception.
                while (numOfPages < m_maxPagesToFetch && iter.hasNext()) {
                    ++numOfPages;
                    Collection<SosItemIdentifier> items = iter.next();
                    // Checked after a page is taken from the iterator, so that page is not stored.
                    if (Thread.currentThread().isInterrupted()) {
                        m_logger.info("storeType is interrupted.");
                        throw new InterruptedException();
                    }
                    if (!Strings.isNullOrEmpty(guidPrefix)) {
                        for (SosItemIdentifier item : items) {
                            String id = item.getId();
                            if (!Strings.isNullOrEmpty(id) && !isHexChar(id.charAt(0))) {
                                nonHexCount++;
                                if (nonHexCount <= MAX_NON_HEX_WARNINGS) {
                                    m_logger.warn("item id '{}' does not start with a hex character and will not be covered by any GUID prefix partition", id);
                                }
                            }
                        }
                        items = items.stream().filter(x -> x.getId().startsWith(guidPrefix)).collect(Collectors.toList());
                    }
                    List<SosItemIdentifierWrapper> ids = items.stream().map(x -> {
                        if (isGlobal)
                            return new SosItemIdentifierWrapper(SiteIsolationHelper.getGlobalSiteContext(), x.getId());
                        return new SosItemIdentifierWrapper(siteContextMapper.populateSiteContext(x.getSiteContext()),
                                x.getId());
                    }).collect(Collectors.toList());
                    m_typeIdStorage.storeList(ids);
                    // Logs on the first page and every 1000th, so very long listings log only now
                    // and then.
                    if (m_detailedLoggingEnabled && (numOfPages % 1000 == 0 || numOfPages == 1)) {
                        try {
                            Runtime rt = Runtime.getRuntime();
                            long usedMB = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
                            long maxMB = rt.maxMemory() / (1024 * 1024);
                            java.io.File tmpDir = new java.io.File(System.getProperty("java.io.tmpdir"));
                            long diskFreeMB = tmpDir.getFreeSpace() / (1024 * 1024);
                            long diskTotalMB = tmpDir.getTotalSpace() / (1024 * 1024);
                            long diskUsedMB = diskTotalMB - diskFreeMB;
                            long nonHeapUsedMB = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed() / (1024 * 1024);
                            long directMemoryMB = Reconciler.getDirectMemoryUsedMB();
                            m_logger.info("storeType progress: page={}, items={}, heap={}MB/{}MB ({}%), nonHeap={}MB, direct={}MB, disk={}MB/{}MB ({}%)",
                                    numOfPages, m_typeIdStorage.getItemCount(),
                                    usedMB, maxMB, maxMB > 0 ? usedMB * 100 / maxMB : 0,
                                    nonHeapUsedMB, directMemoryMB,
                                    diskUsedMB, diskTotalMB, diskTotalMB > 0 ? diskUsedMB * 100 / diskTotalMB : 0);
                        } catch (Exception e) {
                            m_logger.warn("detailed logging failed in storeType", e);
                        }
                    }
                }
                if (nonHexCount > 0) {
                    m_logger.warn("{} item(s) in type {} have non-hex ID prefix and will be missed by GUID prefix partitioning", nonHexCount, m_typeName);
                }
                // Throws after every page up to the cap has been stored; the finally block still
                // closes the storage, and reconcile fails.
                if (numOfPages >= m_maxPagesToFetch) {
                    m_logger.error("the type {} list contains too many pages, maxPagestoFetch:{}", m_typeName,
                            m_maxPagesToFetch);
                    throw new RuntimeException("the type list contains too many pages, maxPagestoFetch:" + m_maxPagesToFetch);
                }
                m_logger.info("{} items in total", m_typeIdStorage.getItemCount());
            } catch (IOException e) {
                m_logger.error("failed to store the ids for type {}", m_typeName, e);
                throw new RuntimeException(e);
            } finally {
                try {
                    m_typeIdStorage.finishStoreList();
                } catch (IOException e) {
                    m_logger.error("failed to store the ids for type {}", m_typeName, e);
                    m_typeIdStorage.cleanUp();
                    throw new RuntimeException(e);
                }
            }
            return m_typeIdStorage.getItemCount();
        }

        /**
         * Must run after storeType or storeTypeWithSiteIsolation has finished: file storage
         * reopens the existing bucket files in append mode, and memory storage adds to its list.
         * Any failure aborts the run.
         */
        int appendType(Type type, IVirtualFolderManager virtualFolderManager, SiteContextMapper siteContextMapper) {
            int count = 0;
            try {
                try {
                    m_typeIdStorage.openStoreListForAppend();
                    List<SosItemIdentifier> fileIdsInVirtualFolder = virtualFolderManager
                            .listVirtualFolderFileIds(type.getName());
                    // The returned count is the number of listed file ids and is reported as
                    // numFilesInVirtualFolder.
                    count = fileIdsInVirtualFolder.size();
                    List<SosItemIdentifierWrapper> items = fileIdsInVirtualFolder.stream().map(
                            x -> new SosItemIdentifierWrapper(siteContextMapper.populateSiteContext(x.getSiteContext()),
                                    x.getId()))
                            .filter(x -> null != x).collect(Collectors.toList());
                    m_typeIdStorage.storeList(items);
                    m_logger.info("find {} files in virtual folders", count);
                } catch (Exception e) {
                    m_logger.error("failed to store the virtual file ids for type {}", type.getName(), e);
                    throw new RuntimeException(e);
                }
            } finally {
                try {
                    m_typeIdStorage.finishStoreList();
                } catch (IOException e) {
                    m_logger.error("failed to store the ids for type {}", type.getName(), e);
                    m_typeIdStorage.cleanUp();
                    throw new RuntimeException(e);
                }
            }
            return count;
        }

        /**
         * Stores each folder's id, site id and last update time; reconcileVirtualFolderInBucket
         * needs the last two for its site and age checks. Any failure aborts the whole run.
         */
        int storeVirtualFolders(IVirtualFolderManager virtualFolderManager, String typeName)
                throws InterruptedException {
            try {
                m_virtualFolderIdStorage.initStoreList();
                List<FolderIdentifierResponse> idList = virtualFolderManager.listVirtualFolderIds(typeName);

                m_virtualFolderIdStorage.storeList(idList.stream().map(
                        x -> new FolderIdentifierResponseWrapper(x.getId(), x.getSiteId(), x.getLastUpdatedAt()))
                        .collect(Collectors.toList()));
                m_logger.info("{} virtual folders in total", m_virtualFolderIdStorage.getItemCount());
            } catch (Exception e) {
                m_logger.error("failed to store the ids for virtual folders {}", typeName, e);
                throw new RuntimeException(e);
            } finally {
                try {
                    m_virtualFolderIdStorage.finishStoreList();
                } catch (IOException e) {
                    m_logger.error("failed to store the ids for type {} virtual folders", typeName, e);
                    m_virtualFolderIdStorage.cleanUp();
                    throw new RuntimeException(e);
                }
            }

            return m_virtualFolderIdStorage.getItemCount();
        }

        /**
         * Lists and stores each provider in turn. Per-provider failures are logged and counted in
         * the returned value rather than thrown, except when closing the storage cannot even be
         * attempted.
         */
        int storeProviders(List<AbstractProviderV2> providers, boolean streamForListEnabled, String guidPrefix)
                throws InterruptedException {
            int failedProviderCount = 0;
            for (AbstractProviderV2 provider : providers) {
                long listErrors = 0L;
                AtomicInteger itemCount = new AtomicInteger();

                m_logger.info("list items from {}", provider);
                ItemStorage<SosItemIdentifierWrapper> providerStorage = m_providerItemStorages
                        .get(m_storageName.get(provider.getName()));
                try {
                    providerStorage.initStoreList();
                    // Counting starts at 1, so with a cap of 3 at most two pages are stored, and
                    // storing a second page already counts the provider as failed below.
                    int numOfPages = 1;
                    // A concurrent queue because the streaming path adds rejected items from pool
                    // threads.
                    Queue<SosItemIdentifier> filteredList = new ConcurrentLinkedQueue<>();
                    // Streaming is used only when the provider supports it, the flag is on and no
                    // prefix is set.
                    if (provider instanceof ISupportsStreamForList && streamForListEnabled
                            && guidPrefix == null) {
                        ListResultStreamV2 result = provider.list(m_typeName);
                        listErrors = listErrors + result.getErrors();
                        m_logger.info("item storing has started");
                        storeItemsInParallel(provider, result, filteredList, providerStorage, itemCount);
                        m_logger.info("item storing has ended");
                    } else {
                        long nonHexProviderCount = 0;
                        boolean hasPrefix = !Strings.isNullOrEmpty(guidPrefix);
                        if (hasPrefix) {
                            m_logger.info("listing from {} with GUID prefix '{}'", provider, guidPrefix);
                        }
                        // The first call passes null to start the listing; later calls pass the
                        // previous result to continue from it.
                        ListResultV2 result = hasPrefix
                                ? provider.list(m_typeName, (ListResultV2) null, guidPrefix)
                                : provider.list(m_typeName, (ListResultV2) null);
                        // An empty first page ends the listing at once and is only logged, not
                        // counted as a failure.
                        if (result == null || result.isEmpty()) {
                            m_logger.info("{} has no items{}", provider, hasPrefix ? " for prefix '" + guidPrefix + "'" : "");
                        }
                        long lastLogTime = System.currentTimeMillis();
                        while (result != null && !result.isEmpty() && numOfPages < m_maxPagesToFetch) {
                            ++numOfPages;
                            listErrors = listErrors + result.getErrors();
                            int pageItemCount = result.getItems().size();
                            // Counted before prefix and site filtering, so itemCount is every item
                            // the provider returned on these pages.
                            itemCount.addAndGet(pageItemCount);
                            if (Thread.currentThread().isInterrupted()) {
                                m_logger.info("{} is interrupted", provider);
                                throw new InterruptedException();
                            }
                            List<SosItemIdentifierWrapper> idList = new ArrayList<>(pageItemCount);
                            for (SosItemIdentifier x : result.getItems()) {
                                // The prefix check runs for each item before site validation, and
                                // items outside the prefix are never validated.
                                if (!Strings.isNullOrEmpty(guidPrefix)) {
                                    String id = x.getId();
                                    if (!Strings.isNullOrEmpty(id) && !isHexChar(id.charAt(0))) {
                                        nonHexProviderCount++;
                                        if (nonHexProviderCount <= MAX_NON_HEX_WARNINGS) {
                                            m_logger.warn("provider item id '{}' does not start with a hex character and will not be covered by any GUID prefix partition", id);
                                        }
                                    }
                                    if (!x.getId().startsWith(guidPrefix)) {
                                        continue;
                                    }
                                }
                                try {
                                    // An item whose site context fails validation is not stored.
                                    // It is logged while fewer than 100 are queued, and queued so
                                    // the provider is counted as failed below.
                                    SiteIsolationHelper.validateSiteContext(x.getSiteContext(), m_typeName, x.getId());
                                    idList.add(new SosItemIdentifierWrapper(x));
                                } catch (SiteIsolationViolationException ex) {
                                    if (filteredList.size() < 100) {
                                        m_logger.warn("Dropped item from provider list, item:{}, error:{}", x,
                                                ex.getMessage());
                                    }
                                    filteredList.add(x);
                                }
                            }
                            providerStorage.storeList(idList);
                            if (m_detailedLoggingEnabled) {
                                try {
                                    long now = System.currentTimeMillis();
                                    // Logs every 1000 pages or when more than 30,000 ms have
                                    // passed since the last progress line.
                                    if (numOfPages % 1000 == 0 || now - lastLogTime > 30000) {
                                        Runtime rt = Runtime.getRuntime();
                                        long usedMB = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
                                        long maxMB = rt.maxMemory() / (1024 * 1024);
                                        long totalStored = providerStorage.getItemCount();
                                        java.io.File tmpDir = new java.io.File(System.getProperty("java.io.tmpdir"));
                                        long diskFreeMB = tmpDir.getFreeSpace() / (1024 * 1024);
                                        long diskTotalMB = tmpDir.getTotalSpace() / (1024 * 1024);
                                        long diskUsedMB = diskTotalMB - diskFreeMB;
                                        long nonHeapUsedMB = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed() / (1024 * 1024);
                                        long directMemoryMB = Reconciler.getDirectMemoryUsedMB();
                                        m_logger.info("Provider {} progress: prefix={}, page={}, stored={}, heap={}MB/{}MB ({}%), nonHeap={}MB, direct={}MB, disk={}MB/{}MB ({}%), filtered={}",
                                                provider.getName(), guidPrefix, numOfPages, totalStored,
                                                usedMB, maxMB, maxMB > 0 ? usedMB * 100 / maxMB : 0,
                                                nonHeapUsedMB, directMemoryMB,
                                                diskUsedMB, diskTotalMB, diskTotalMB > 0 ? diskUsedMB * 100 / diskTotalMB : 0,
                                                filteredList.size());
                                        lastLogTime = now;
                                    }
                                } catch (Exception e) {
                                    m_logger.warn("detailed logging failed in storeProviders", e);
                                }
                            }
                            result = hasPrefix
                                    ? provider.list(m_typeName, result, guidPrefix)
                                    : provider.list(m_typeName, result);
                        }
                        // The errors of the final result, which ended the loop, are added as well.
                        if (result != null)
                            listErrors = listErrors + result.getErrors();

                        if (numOfPages >= m_maxPagesToFetch) {
                            m_logger.error("the provider list contains too many pages, max number of pages:{}",
                                    m_maxPagesToFetch);
                            ++failedProviderCount;
                        }

                        if (nonHexProviderCount > 0) {
                            m_logger.warn("{} item(s) from provider {} have non-hex ID prefix and will not be covered by any GUID prefix partition", nonHexProviderCount, provider.getName());
                        }
                    }

                    // One provider can be counted failed up to three times: once for the page cap,
                    // once for rejected items, and once for errors with no items. The total can
                    // therefore exceed the number of providers.
                    if (!filteredList.isEmpty()) {
                        listErrors = listErrors + filteredList.size();
                        ++failedProviderCount;
                        m_logger.error("provider {} list has {} invalid items filtered", provider, filteredList.size());
                    }
                } catch (Exception e) {
                    m_logger.warn("listing provider {} items failed; continuing", provider, e);
                    ++listErrors;
                } finally {
                    if (m_detailedLoggingEnabled) {
                        try {
                            Runtime rt = Runtime.getRuntime();
                            long usedMB = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
                            long maxMB = rt.maxMemory() / (1024 * 1024);
                            java.io.File tmpDir = new java.io.File(System.getProperty("java.io.tmpdir"));
                            long diskFreeMB = tmpDir.getFreeSpace() / (1024 * 1024);
                            long diskTotalMB = tmpDir.getTotalSpace() / (1024 * 1024);
                            long diskUsedMB = diskTotalMB - diskFreeMB;
                            long nonHeapUsedMB = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed() / (1024 * 1024);
                            long directMemoryMB = Reconciler.getDirectMemoryUsedMB();
                            m_logger.info("{} complete: items={}, errors={}, heap={}MB/{}MB ({}%), nonHeap={}MB, direct={}MB, disk={}MB/{}MB ({}%)",
                                    provider, providerStorage.getItemCount(), listErrors,
                                    usedMB, maxMB, maxMB > 0 ? usedMB * 100 / maxMB : 0,
                                    nonHeapUsedMB, directMemoryMB,
                                    diskUsedMB, diskTotalMB, diskTotalMB > 0 ? diskUsedMB * 100 / diskTotalMB : 0);
                        } catch (Exception e) {
                            m_logger.warn("detailed logging failed in storeProviders finally", e);
                        }
                    } else {
                        m_logger.info("{} has total {} items, and {} errors during list", provider,
                                providerStorage.getItemCount(), listErrors);
                    }
                    // Records the stored count under a key ending in the provider name.
                    StructuredLogger.addData("ItemCountIn" + provider.getName(), providerStorage.getItemCount());
                    // Errors with no items returned count as a failed listing, while errors
                    // alongside returned items do not.
                    if (listErrors > 0 && itemCount.get() == 0) {
                        ++failedProviderCount;
                        m_logger.error("provider {} list failed with {} errors and 0 items returned", provider,
                                listErrors);
                    }
                    try {
                        // Always tried, so the bucket files are closed and readable; a failure
                        // here is only logged.
                        providerStorage.finishStoreList();
                    } catch (Exception e) {
                        m_logger.warn("writing provider {} items failed in finish; continuing", provider, e);
                    }
                }
            }
            return failedProviderCount;
        }

        /**
         * Drains the provider's stream inside a dedicated pool with one thread per bucket, so any
         * parallel stream stages run there rather than in the common pool. Each item is validated,
         * then stored under its bucket's lock.
         */
        private void storeItemsInParallel(AbstractProviderV2 provider, ListResultStreamV2 result,
                Queue<SosItemIdentifier> filteredList, ItemStorage<SosItemIdentifierWrapper> providerStorage,
                AtomicInteger itemCount) {
            ForkJoinPool forkJoinPool = new ForkJoinPool(m_numOfBuckets);

            try {
                // get() blocks until the whole stream has been consumed.
                forkJoinPool.submit(() -> result.getStream().forEach(item -> {
                    try {
                        SiteIsolationHelper.validateSiteContext(item.getSiteContext(), m_typeName, item.getId());
                    } catch (SiteIsolationViolationException ex) {
                        m_logger.warn("Dropped item from provider list, item:{}, error:{}", item,
                                ex.getMessage());
                        filteredList.add(item);
                        return;
                    }
                    try {
                        // The storage item count is raised before the write, while itemCount here
                        // is raised only after a successful write.
                        providerStorage.storeItemWithLock(new SosItemIdentifierWrapper(item));
                        itemCount.getAndIncrement();
                    } catch (Exception e) {
                        m_logger.warn("listing provider {} items failed; continuing", provider, e);
                    }
                })).get();
            } catch (ExecutionException exc) {
                Throwables.throwIfUnchecked(exc);
                throw new RuntimeException(exc);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which is cleared when the blocking wait throws.
                Thread.currentThread().interrupt();
            } finally {
                forkJoinPool.shutdown();
                try {
                    // Waits up to 1000 seconds for pool threads to finish before forcing a
                    // shutdown.
                    if (!forkJoinPool.awaitTermination(1000, TimeUnit.SECONDS)) {
                        m_logger.error("Timed out in storeProviders, terminating......");
                        forkJoinPool.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    m_logger.error("Interruptted in storeProviders, terminating......", e);
                    forkJoinPool.shutdownNow();
                }
            }
        }

        boolean hasMoreData() {
            // Buckets are read from 0 to m_numOfBuckets - 1.
            return m_currBucketId < m_numOfBuckets;
        }

        @SuppressFBWarnings(
            value = { "AT_STALE_THREAD_WRITE_OF_PRIMITIVE", "AT_NONATOMIC_OPERATIONS_ON_SHARED_VARIABLE" },
            justification = "A StorageHelper is a method-local instance driven by a single " +
                    "reconcile thread through a sequential hasMoreData()/moveToNext() loop; " +
                    "m_currBucketId is never accessed from another thread. The helper's own " +
                    "single-thread ScheduledExecutorService only runs updateAccessTime(), " +
                    "which does not touch m_currBucketId. SpotBugs cannot prove this " +
                    "confinement statically. Pre-existing pattern inherited from the source repo.")
        void moveToNext() {
            ++m_currBucketId;
        }

        int getCurrentBucketId() {
            return m_currBucketId;
        }

        @SuppressFBWarnings(
            value = "AT_STALE_THREAD_WRITE_OF_PRIMITIVE",
            justification = "m_currBucketId is confined to the single reconcile thread that owns " +
                    "this method-local StorageHelper; see moveToNext(). Pre-existing pattern " +
                    "inherited from the source repo.")
        void resetBucket() {
            m_currBucketId = 0;
        }

        /**
         * Builds an id-to-identifier map for the current bucket. An id listed twice with the same
         * text, ignoring case, is only warned about. An id listed under two different site
         * contexts throws, which ends the whole run: "x" at site 1 and "x" at site 2 is fatal.
         */
        Map<String, SosItemIdentifier> readTypeIds() {
            try {
                // An empty bucket gives an empty map rather than null, so callers always go on to
                // reconcile it.
                if (m_typeIdStorage.isBucketEmpty(m_currBucketId))
                    return new HashMap<String, SosItemIdentifier>();

                List<SosItemIdentifier> ids;
                // The file-backed stream is closed before the map is built, so no bucket file
                // stays open.
                try (Stream<SosItemIdentifierWrapper> typeIds = m_typeIdStorage.readList(m_currBucketId)) {
                    ids = typeIds.map(x -> x.transformIdentifier()).collect(Collectors.toList());
                }
                Map<String, SosItemIdentifier> idMap = new HashMap<>();
                for (SosItemIdentifier id : ids) {
                    if (idMap.containsKey(id.getId())) {
                        if (!id.toString().equalsIgnoreCase(idMap.get(id.getId()).toString())) {
                            m_logger.error(
                                    "Invalid type list type={}, same sos id has different site context, id1={}, id2={},",
                                    m_typeName, id, idMap.get(id.getId()));
                            throw new IllegalStateException("Invalid type list, type=" + m_typeName);
                        } else {
                            m_logger.warn("Found duplicate id in type list, type={} id={}", m_typeName, id);
                        }
                    } else {
                        idMap.put(id.getId(), id);
                    }
                }

                return idMap;
            } catch (Exception e) {
                m_logger.error("failed to read the ids for type {}, bucket {}", m_typeName, m_currBucketId, e);
                throw new RuntimeException(e);
            }
        }

        /**
         * The caller must close the returned stream, since a file-backed bucket keeps its file
         * open until then.
         */
        Stream<SosItemIdentifier> readProviderItems(String providerName) throws IOException {
            return m_providerItemStorages.get(m_storageName.get(providerName)).readList(m_currBucketId)
                    .map(x -> x.transformIdentifier());
        }

        Stream<FolderIdentifierResponse> readVirtualFolderIds() throws IOException {
            return m_virtualFolderIdStorage.readList(m_currBucketId).map(x -> x.transformResponse());
        }

        /**
         * shutdown lets a running access-time task finish; the temp directories are then deleted.
         */
        void cleanUp() {
            m_logger.info("clean up folders");
            m_executorService.shutdown();
            m_typeIdStorage.cleanUp();
            m_virtualFolderIdStorage.cleanUp();
            m_providerItemStorages.values().forEach(p -> p.cleanUp());
        }
    }

    /**
     * Base for bucketed id storage. It tracks the item count and which buckets have been written,
     * while subclasses decide where items live and how they are locked.
     */
    private static abstract class ItemStorage<T> {
        protected final Logger m_logger;
        /**
         * Raised before items are written, so it counts items passed in even when a write then
         * fails.
         */
        private AtomicInteger m_itemCount = new AtomicInteger(0);
        /**
         * A concurrent set because storeItemWithLock can mark buckets from several pool threads
         * holding different locks.
         */
        protected final Set<Integer> m_buckets = ConcurrentHashMap.newKeySet();
        protected final String m_name;

        public ItemStorage(String name) {
            m_logger = LoggerFactory.getLogger(getClass().getName() + "." + name);
            m_name = name;
        }

        public int getItemCount() {
            return m_itemCount.get();
        }

        /**
         * The lifecycle hooks do nothing by default, so memory storage needs no setup or teardown.
         */
        public void initStoreList() throws IOException {
        }

        public void openStoreListForAppend() throws IOException {
        }

        public void finishStoreList() throws IOException {
        }

        public void cleanUp() {
        }

        public void storeList(List<T> ids) throws IOException {
            // A null list is rejected; an empty list is accepted and stores nothing.
            Preconditions.checkArgument(ids != null, "ids is null");

            m_logger.debug("store {} ids in type list", ids.size());
            m_itemCount.addAndGet(ids.size());
            storeListInternal(ids);
        }

        /**
         * Locks only the item's own bucket, so items for different buckets can be written at the
         * same time.
         */
        public void storeItemWithLock(T id) throws IOException {
            m_itemCount.getAndIncrement();
            Lock lock = getLock(id);
            lock.lock();
            try {
                storeItemInternal(id);
            } finally {
                lock.unlock();
            }
        }

        public Stream<T> readList(int bucketId) throws IOException {
            m_logger.debug("read type ids for bucket {}", bucketId);
            // A bucket that was never written reads as an empty stream rather than opening a file.
            if (isBucketEmpty(bucketId)) {
                m_logger.debug("there is no id in type for bucket {}", bucketId);
                return Stream.<T> empty();
            }
            return readListInternal(bucketId);
        }

        public boolean isBucketEmpty(int bucketId) {
            return !m_buckets.contains(bucketId);
        }

        protected void updateAccessTimeForIdsStorage() {
        }

        protected abstract Lock getLock(T id);

        protected abstract void storeListInternal(List<T> ids) throws IOException;

        protected abstract void storeItemInternal(T id) throws IOException;

        protected abstract Stream<T> readListInternal(int bucketId) throws IOException;

        public static <T> ItemStorage<T> createItemStorage(int numOfBuckets, String name, Function<T, String> getIdFunc,
                Class<T> typeOfT) {
            // With fewer than 2 buckets everything fits in one in-memory list, so no temp files
            // are made.
            if (numOfBuckets < 2)
                return new MemoryItemStorage<>(name);

            return new FileItemStorage<>(numOfBuckets, name, getIdFunc, typeOfT);
        }
    }

    /**
     * Keeps every item in one list, always treated as bucket 0, with one lock shared by all items.
     */
    private static class MemoryItemStorage<T> extends ItemStorage<T> {

        private final List<T> m_items = new ArrayList<>();
        private final Lock m_lock = new ReentrantLock();

        public MemoryItemStorage(String name) {
            super(name);
        }

        @Override
        protected void storeListInternal(List<T> ids) throws IOException {
            m_items.addAll(ids);
            // Bucket 0 is marked only once something is stored, so an empty storage still reports
            // its bucket as empty.
            m_buckets.add(0);
        }

        @Override
        protected void storeItemInternal(T id) throws IOException {
            m_items.add(id);
            m_buckets.add(0);
        }

        @Override
        protected Lock getLock(T id) {
            return this.m_lock;
        }

        @Override
        protected Stream<T> readListInternal(int bucketId) {
            // Only bucket 0 exists, so any other id is rejected.
            Preconditions.checkArgument(bucketId == 0, "bucketId must be 0");
            // The stream reads the live list, so it must be consumed before more items are stored.
            return m_items.stream();
        }
    }

    /**
     * Keeps each bucket in its own file inside a temp directory, one JSON line per item. Items go
     * to buckets by a hash of their id, and each bucket has its own lock for concurrent writers.
     */
    protected static class FileItemStorage<T> extends ItemStorage<T> {
        /**
         * Keeps the low 16 bits of the hash, which is never negative, so the modulo below is
         * always a valid bucket index.
         */
        private static final int HASH_MASK = (1 << 16) - 1;
        protected final int m_numOfBuckets;
        private final List<BufferedWriter> m_bufferedWriters = new ArrayList<>();
        private final Lock m_lock = new ReentrantLock();
        private final List<Lock> m_locks = new ArrayList<>();
        private final Function<T, String> m_getIdFunc;
        private Path m_rootDir;
        private ObjectMapper m_objectMapper;
        private Class<T> m_typeOfT; // needed to read list back to memory

        public FileItemStorage(int numOfBuckets, String name, Function<T, String> getIdFunc, Class<T> typeOfT) {
            super(name);
            m_numOfBuckets = numOfBuckets;
            m_getIdFunc = getIdFunc;
            m_typeOfT = typeOfT;
            m_objectMapper = new ObjectMapper();
        }

        @Override
        public void initStoreList() throws IOException {
            // The storage can be started only once while writers are open; a second start deletes
            // its files and throws.
            if (!m_bufferedWriters.isEmpty()) {
                cleanUp();
                throw new RuntimeException("the storage has been initialized");
            }
            try {
                // Bucket files are named after the storage name plus the bucket index, for example
                // virtualfolders3.
                m_rootDir = Files.createTempDirectory("reconciler_" + m_name);
                for (int i = 0; i < m_numOfBuckets; ++i) {
                    m_bufferedWriters.add(i,
                            new BufferedWriter(new FileWriter(m_rootDir.resolve(m_name + i).toFile(), false)));
                    m_locks.add(i, new ReentrantLock());
                }
            } catch (IOException e) {
                String errMessage = String.format("failed to initialize storage for %s", m_name);
                handleException(errMessage, e);
            }
        }

        @Override
        public void openStoreListForAppend() throws IOException {
            // Reuses the directory from initStoreList and opens its files for append. It requires
            // an earlier finishStoreList, since open writers cause the storage to be deleted and
            // an exception thrown.
            if (!m_bufferedWriters.isEmpty()) {
                cleanUp();
                throw new RuntimeException("the storage is in use, can not append now");
            }
            try {
                for (int i = 0; i < m_numOfBuckets; ++i) {
                    m_bufferedWriters.add(i,
                            new BufferedWriter(new FileWriter(m_rootDir.resolve(m_name + i).toFile(), true)));
                }
            } catch (IOException e) {
                String errMessage = String.format("failed to reopen storage for %s", m_name);
                handleException(errMessage, e);
            }
        }

        @Override
        public void finishStoreList() throws IOException {
            // Each bucket's lock is taken before closing its writer, so a thread still writing to
            // that bucket finishes first.
            for (int i = 0; i < m_numOfBuckets; ++i) {
                Lock lock = m_locks.get(i);
                lock.lock();
                try {
                    BufferedWriter fw = m_bufferedWriters.get(i);
                    try {
                        fw.flush();
                        fw.close();
                    } catch (IOException e) {
                        handleException("failed to close files", e);
                    }
                } finally {
                    lock.unlock();
                }
            }
            // Clearing the writers lets openStoreListForAppend run later.
            m_bufferedWriters.clear();
        }

        @Override
        public void cleanUp() {
            if (m_rootDir != null) {
                boolean result = FileUtils.deleteQuietly(m_rootDir.toFile());
                m_logger.info("clean up for {} on {} {}", m_name, m_rootDir, result ? "succeeded" : "failed");
            }
        }

        @Override
        protected void storeListInternal(List<T> items) {
            // Writes without taking bucket locks.
            items.forEach(this::storeItemInternal);
        }

        @Override
        protected void storeItemInternal(T item) {
            try {
                // The same id gives the same bucket in every storage with this bucket count, which
                // is what keeps the type, provider and folder buckets aligned.
                int bucketId = calculateBucketId(m_getIdFunc.apply(item), m_numOfBuckets);
                String itemJson = m_objectMapper.writeValueAsString(item);
                m_buckets.add(bucketId);
                m_bufferedWriters.get(bucketId).write(itemJson);
                m_bufferedWriters.get(bucketId).newLine();
            } catch (Exception e) {
                // Any write or serialization failure deletes this storage's files and aborts with
                // an unchecked exception.
                handleException(String.format("failed to write list for %s", m_name), e);
            }
        }

        @Override
        protected Lock getLock(T item) {
            try {
                // Picks the lock of the bucket the item will be written to; if the id cannot be
                // computed, the one shared lock is used.
                int bucketId = calculateBucketId(m_getIdFunc.apply(item), m_numOfBuckets);
                return m_locks.get(bucketId);
            } catch (Exception e) {
                m_logger.warn("Can't get bucket lock. Will use common");
            }
            return m_lock;
        }

        @Override
        protected Stream<T> readListInternal(int bucketId) {
            try {
                // Lines are read and parsed only as the stream is consumed, so a bad line throws
                // partway through, and the file stays open until the stream is closed.
                return Files.lines(m_rootDir.resolve(m_name + bucketId))
                            .map(x -> {
                                try {
                                    return m_objectMapper.readValue(x, m_typeOfT);
                                } catch (Exception e1) {
                                    throw new RuntimeException(e1);
                                }
                            });
            } catch (IOException | RuntimeException e) {
                handleException(String.format("failed to read list %s, bucket id %d", m_name, bucketId), e);
            }
            return Stream.<T> empty();
        }

        @Override
        protected void updateAccessTimeForIdsStorage() {
            m_logger.info("updateAccessTimeForIdsStorage {}", m_name);
            // Sets the last access time of each existing bucket file to now; the first failure
            // stops the loop and is logged.
            int i = 0;
            try {
                for (i = 0; i < m_numOfBuckets; ++i) {
                    if (m_rootDir.resolve(m_name + i).toFile().exists()) {
                        FileTime fileTime = FileTime.fromMillis(System.currentTimeMillis());
                        Files.setAttribute(m_rootDir.resolve(m_name + i), "lastAccessTime", fileTime);
                    }
                }
            } catch (Exception ex) {
                m_logger.warn("failed to update file access time", ex);
            }
        }

        private void handleException(String errMessage, Exception e) {
            // Always deletes this storage's directory before throwing, so the storage cannot be
            // used after any failure.
            cleanUp();
            m_logger.warn(errMessage);
            throw new RuntimeException(e);
        }

        protected static int calculateBucketId(String guid, int numOfBuckets) {
            Preconditions.checkArgument(guid != null, "guid is null");
            // Example: a hash code of -1 masks to 65535, which modulo 8 is bucket 7; a hash code
            // of 70000 masks to 4464, which modulo 8 is bucket 0.
            return (guid.hashCode() & HASH_MASK) % numOfBuckets;
        }
    }


}

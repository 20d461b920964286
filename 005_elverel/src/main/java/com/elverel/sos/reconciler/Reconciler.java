/*
 * Reconciles one data type's stored items across an ordered list of providers, using the type's
 * own id list as the reference for what should exist. A run first copies ids into a StorageHelper:
 * the type's list, the virtual folder list and every provider's list. The helper spreads them over
 * hash buckets, in memory when there are fewer than two buckets and in temporary JSON-lines files
 * otherwise. It then walks the buckets, first deleting virtual folders the type does not back,
 * then appending files inside virtual folders to the type ids. Next it checks each secondary and
 * finally the primary against the type, queuing deletions and copying or confirming items on the
 * primary. A per-run State carries the bucket's working ids, the current provider, the operation
 * budget and the counters that become the ReconcileResult; any budget left over goes to legacy
 * import.
 */
package com.elverel.sos.reconciler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
 * Each reconcile call builds its own State, SiteContextMapper, StorageHelper and TypeListHelper,
 * so the instance only holds configuration plus the page cap that tests may lower.
 */
public final class Reconciler {
	// the logger
	private final Logger m_logger;
	private final Type m_type;
	/**
	 * Order matters: index 0 is the primary, every later entry is a secondary checked in list
	 * order.
	 */
	private final List<AbstractProviderV2> m_providers;
	private final AbstractCacheV2 m_cache;
	private final IVirtualFolderManager m_virtualFolderManager;
	private final VirtualFolderHelper m_virtualFolderHelper;
	/**
	 * Cap on list pages per source; StorageHelper reads it at construction, where reaching it
	 * fails a v2 type listing outright but only counts a failure for a provider.
	 */
	private int m_maxNumberOfPages = 1000000;
	private boolean m_streamForListEnabled = false;

	/**
	 * Constructs a Reconciler.
	 * <p>
	 * The Reconciler walks a data type, comparing
	 * the contents of a set of {@link AbstractProviderV2}s against the contents
	 * of its primary {@link AbstractProviderV2}, and performing whatever
	 * mutations are necessary to achieve a consistent state.
	 * </p>
	 * <p>
	 * {@link AbstractProviderV2}s are used in the order in which
	 * they are presented: the 0th one becomes the primary, the remaining
	 * become secondaries.
	 * </p>
	 * 
	 * @param type
	 *            to be reconciled
	 * @param providers
	 *            for the type
	 * @param cache
	 *            for the providers
	 * @param virtualFolderManager
	 *            for the type
	 */
	public Reconciler(Type type, List<AbstractProviderV2> providers, AbstractCacheV2 cache,
	                  IVirtualFolderManager virtualFolderManager) {
		Preconditions.checkArgument(type != null, "type is null");
		Preconditions.checkArgument(providers != null, "providers is null");
		// An empty list is rejected because index 0 is always read as the primary.
		Preconditions.checkArgument(!providers.isEmpty(), "providers is empty");
		Preconditions.checkArgument(virtualFolderManager != null, "virtualFolderManager is null");
		// Operator precedence makes this pass when the type implements any of the three listing
		// interfaces, or else when the cache is null or not a v2 cache and no provider name is a
		// v2 provider; a type implementing none of them with one v2 provider fails.
		Preconditions.checkArgument(type instanceof ISupportsListPaged || type instanceof ISupportsListAll
				|| type instanceof ISupportsListIter || (
						cache == null || (cache != null && !SosUtils.S_V2_CACHES.contains(cache.getName())))
						&& !providers.stream()
								.filter(x -> SosUtils.S_V2_PROVIDERS.contains(x.getName()))
								.findAny()
								.isPresent(),
				"invalid type configuration, type must implement ISupportsPagedList or "
						+ "ISupportsListAll or ISupportsListIter to use v2 cache or providers.");

		m_type = type;
		m_providers = providers;
		m_cache = cache;
		m_virtualFolderManager = virtualFolderManager;
		// Used only to delete virtual folders found to be unbacked by the type.
		m_virtualFolderHelper = new VirtualFolderHelper(
				m_type, m_providers, m_cache, m_virtualFolderManager);
		// Suffixing the type name gives each type's reconciler its own log category.
		m_logger = LoggerFactory.getLogger(this.getClass().getName() + "." + type.getName());
	}

	/**
	 * Reconciles until batchSize (measured in the total number of operations to be
	 * performed) is used up or all items in the type were traversed.
	 * 
	 * @param siteContextList
	 *            the sites to reconcile
	 * @param batchSize
	 *            number of operations to perform
	 * @param gracePeriod
	 *            any items created after this date are skipped
	 * @param numOfBuckets
	 *            number of files to store the data
	 * @param listPageSize
	 *            page size of the type list paging
	 * @param deleteFromSecondary
	 *            deletes reconciled items from secondaries
	 * @param writeToSecondaries
	 *            disables deleting from secondaries when set
	 * @return result of the reconcile operation
	 */
	public ReconcileResult reconcile(Collection<ISosSiteContext> siteContextList, long batchSize,
			Date gracePeriod, int numOfBuckets, int listPageSize, boolean deleteFromSecondary,
			boolean writeToSecondaries) {
		// Parallel deletion is off here, so the pool size of 0 passes validation, which only
		// checks the size when a parallel flag is set.
		return this.reconcile(siteContextList, batchSize, gracePeriod, numOfBuckets,
				listPageSize, deleteFromSecondary, writeToSecondaries, false, false, 0);
	}

	/**
	 * Reconciles until batchSize (measured in the total number of operations to be
	 * performed) is used up or all items in the type were traversed.
	 * 
	 * @param siteContextList
	 *            the sites to reconcile
	 * @param batchSize
	 *            number of operations to perform
	 * @param gracePeriod
	 *            any items created after this date are skipped
	 * @param numOfBuckets
	 *            number of files to store the data
	 * @param listPageSize
	 *            page size of the type list paging
	 * @param deleteFromSecondary
	 *            deletes reconciled items from secondaries
	 * @param writeToSecondaries
	 *            disables deleting from secondaries when set
	 * @param deleteListInParallelPrimaryProvider
	 *            delete items in parallel on the primary provider
	 * @param deleteListInParallelSecondaryProviders
	 *            delete items in parallel on the secondary providers
	 * @param deleteListThreadPoolSize
	 *            thread pool size for deleting list in parallel
	 * @return result of the reconcile operation
	 */
	@SosApmEvent("sos.reconcile")
	@StructuredLogging("sos.reconcile")
	public ReconcileResult reconcile(Collection<ISosSiteContext> siteContextList, long batchSize,
			Date gracePeriod, int numOfBuckets, int listPageSize, boolean deleteFromSecondary,
			boolean writeToSecondaries, boolean deleteListInParallelPrimaryProvider,
			boolean deleteListInParallelSecondaryProviders, int deleteListThreadPoolSize) {
		// Stream-based provider listing stays off, so every provider is listed page by page.
		return this.reconcile(siteContextList, batchSize, gracePeriod, numOfBuckets,
				listPageSize, deleteFromSecondary, writeToSecondaries, deleteListInParallelPrimaryProvider,
				deleteListInParallelSecondaryProviders, deleteListThreadPoolSize, false);
	}

	/**
	 * Reconciles until batchSize (measured in the total number of operations to be
	 * performed) is used up or all items in the type were traversed.
	 * 
	 * @param siteContextList
	 *            the sites to reconcile
	 * @param batchSize
	 *            number of operations to perform
	 * @param gracePeriod
	 *            any items created after this date are skipped
	 * @param numOfBuckets
	 *            number of files to store the data
	 * @param listPageSize
	 *            page size of the type list paging
	 * @param deleteFromSecondary
	 *            deletes reconciled items from secondaries
	 * @param writeToSecondaries
	 *            disables deleting from secondaries when set
	 * @param deleteListInParallelPrimaryProvider
	 *            delete items in parallel on the primary provider
	 * @param deleteListInParallelSecondaryProviders
	 *            delete items in parallel on the secondary providers
	 * @param deleteListThreadPoolSize
	 *            thread pool size for deleting list in parallel
	 * @param streamForListEnabled
	 *            true means calling Stream version of List instead of Paging when
	 *            Stream version provider is given
	 * @return result of the reconcile operation
	 */
	@SosApmEvent("sos.reconcile")
	@StructuredLogging("sos.reconcile")
	public ReconcileResult reconcile(Collection<ISosSiteContext> siteContextList, long batchSize,
			Date gracePeriod, int numOfBuckets, int listPageSize, boolean deleteFromSecondary,
			boolean writeToSecondaries, boolean deleteListInParallelPrimaryProvider,
			boolean deleteListInParallelSecondaryProviders, int deleteListThreadPoolSize,
			boolean streamForListEnabled) {
		// A batchSize of 0 is allowed; the budget is then depleted from the start, so no item is
		// copied or compared and nothing is imported, yet items absent from the type are still
		// deleted.
		Preconditions.checkArgument(batchSize >= 0, "batchSize < 0");
		Preconditions.checkArgument(gracePeriod != null, "gracePeriod is null");
		// Zero buckets is accepted here and treated as one in-memory bucket by StorageHelper.
		Preconditions.checkArgument(numOfBuckets >= 0, "numOfBuckets < 0");
		Preconditions.checkArgument(listPageSize >= 0, "listPageSize < 0");
		Preconditions.checkArgument(siteContextList != null && !siteContextList.isEmpty(),
		    "siteList is null or siteList is empty");
	  if (deleteListInParallelPrimaryProvider || deleteListInParallelSecondaryProviders) {
	  	Preconditions.checkArgument(deleteListThreadPoolSize >= 1, "deleteListThreadPoolSize < 1");
		}
		// A failing sanity test is only logged; the run still uses that provider.
		for (AbstractProviderV2 provider: m_providers) {
			try {
				provider.runSanityTest();
			} catch (Exception ex) {
				m_logger.error("Sanity test failed for provider {} in Reconciler.", provider.getName(), ex);
			}
		}
		m_logger.info(
				"performing {} operations; numOfBuckets:{}, listPageSize:{}, gracePeriod:{}",
				batchSize,
				numOfBuckets, listPageSize, gracePeriod);
		// Applied before State and logging are built, so the logged flag and all later delete
		// decisions use the effective value.
		if (writeToSecondaries) {
			deleteFromSecondary = false;
		}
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
		// The primary is fixed at providers.get(0); the current provider field is set per pass by
		// reconcileBucket.
		final Reconciler.State state = new Reconciler.State(
				m_providers.get(0), batchSize, gracePeriod, deleteFromSecondary,
				deleteListInParallelPrimaryProvider, deleteListInParallelSecondaryProviders, deleteListThreadPoolSize);
		final SiteContextMapper siteContextMapper = new SiteContextMapper(siteContextList, m_type.getName());
		// Provider names become storage keys, so each name must be unique and the same names are
		// later used to read the buckets back.
		final StorageHelper storageHelper = new StorageHelper(numOfBuckets, m_type.getName(),
				m_providers.stream().map(AbstractProviderV2::getName).collect(Collectors.toList()),
				m_maxNumberOfPages);
		ReconcileResult result = null;
		int itemCount = 0;
		int numVirtualFolders = 0;
		int numFilesInVirtualFolder = 0;
		// The helper decides whether the type is listed through the v2 site-aware iterator or
		// through the older paged Type.list.
		TypeListHelper typeListHelper = new TypeListHelper(m_type, listPageSize);
		try {
			// V2 types store ids with their mapped site contexts; other types store every id under
			// a dummy site context, so later matching for them is by id only.
			if (typeListHelper.isV2Type()) {
				itemCount = storageHelper.storeTypeWithSiteIsolation(typeListHelper, siteContextMapper);
			} else {
				itemCount = storageHelper.storeType(m_type, listPageSize);
			}
			StructuredLogger.addData("itemCount", itemCount);
			// All three snapshots are written and finished before any bucket is read, because
			// reading depends on the storages having been closed for writing.
			numVirtualFolders = storageHelper.storeVirtualFolders(m_virtualFolderManager, m_type.getName());
			state.m_numProviderListFailure = storageHelper.storeProviders(m_providers, streamForListEnabled);
			StructuredLogger.addData("providerListFailure", state.m_numProviderListFailure);
			// The virtual folder pass walks every bucket, then appendType adds the file ids held
			// in virtual folders to the type storage, and resetBucket rewinds the cursor so the
			// main pass below sees those files as type items and does not delete them.
			if (numVirtualFolders > 0) {
				StructuredLogger.addData("virtualFolderCount", numVirtualFolders);
				while (storageHelper.hasMoreData()) {
					this.reconcileVirtualFolderInBucket(storageHelper, state, siteContextMapper, typeListHelper.isV2Type());
					storageHelper.moveToNext();
				}
				numFilesInVirtualFolder = storageHelper.appendType(
						m_type, m_virtualFolderManager, siteContextMapper);
				StructuredLogger.addData("numFilesInVirtualFolder", numFilesInVirtualFolder);
				StructuredLogger.addData("numVirtaulFoldersDeleted", state.m_numVirtaulFoldersDeleted);
				StructuredLogger.addData("numVirtualFolderErrors", state.m_numVirtualFolderErrors);
				storageHelper.resetBucket();
			}
			// Main pass: one reconcileBucket per bucket index, using the same index across type,
			// provider and virtual folder storages.
			while (storageHelper.hasMoreData()) {
				this.reconcileBucket(storageHelper, state, siteContextMapper, typeListHelper.isV2Type());
				storageHelper.moveToNext();
			}
			// import legacy items while budget remains
			if (!state.budgetDepleted()) {
				importLegacy(state);
			}
			result = new ReconcileResult(
					itemCount, state.m_numReconciled, state.m_numConflicts,
					state.m_numUploaded, state.m_sizeOfUploaded, state.m_numDeleted,
					state.m_sizeOfDeleted, state.m_numImported,
					state.m_numErrors, false, state.m_numProviderListFailure,
					numVirtualFolders, numFilesInVirtualFolder,
					state.m_numVirtaulFoldersDeleted, state.m_numVirtualFolderErrors);
		} catch (InterruptedException ex) {
			// An interrupt yields a result with the interrupted flag set and the counts reached so
			// far; any other exception leaves result null and propagates to the caller.
			m_logger.warn("reconcilation is interrupted");
			result = new ReconcileResult(
					itemCount, state.m_numReconciled, state.m_numConflicts,
					state.m_numUploaded, state.m_sizeOfUploaded, state.m_numDeleted,
					state.m_sizeOfDeleted, state.m_numImported,
					state.m_numErrors, true, state.m_numProviderListFailure,
					numVirtualFolders, numFilesInVirtualFolder,
					state.m_numVirtaulFoldersDeleted, state.m_numVirtualFolderErrors);
		} finally {
			// Runs on every exit path so the access-time scheduler stops and all temporary bucket
			// directories are deleted.
			storageHelper.cleanUp();
			// Null when an unchecked exception escaped, in which case no summary is logged.
			if (result != null) {
				result.logResult();
			}
		}
		return result;
	}

	@VisibleForTesting
	void setMaxNumberOfPages(int maxNumberOfPages) {
		m_maxNumberOfPages = maxNumberOfPages;
	}

	/**
	 * Checks secondaries first in list order and the primary last, so the primary's pass runs
	 * after any uploads the secondaries made to it.
	 */
	private void reconcileBucket(
			StorageHelper storageHelper, State state,
			SiteContextMapper siteContextMapper, boolean isV2Type)
			throws InterruptedException {
		// read from the type into a set of ids
		boolean workingIdsSet = state.setWorkingIds(storageHelper.readTypeIds());
		// Only a null map skips the bucket; an empty bucket yields an empty map, so every provider
		// item in it counts as absent from the type.
		if (!workingIdsSet) {
			return;
		}
		if (m_providers.size() > 1) {
			for (int i = 1; i < m_providers.size(); i++) {
				state.m_provider = m_providers.get(i);
				this.reconcileProvider(storageHelper, state, siteContextMapper, isV2Type);
			}
		}
		// Resets the current provider so the primary's own pass deletes its items that the type no
		// longer lists.
		state.m_provider = state.m_primary;
		this.reconcileProvider(storageHelper, state, siteContextMapper, isV2Type);
	}

	/**
	 * Deletes virtual folders in the current bucket that no type item backs; it shares the
	 * working-id lookup with reconcileBucket but runs before file ids in folders are appended.
	 */
	private void reconcileVirtualFolderInBucket(
			StorageHelper storageHelper, State state,
			SiteContextMapper siteContextMapper, boolean isV2Type)
			throws InterruptedException {
		// read from the type into a set of ids
		boolean workingIdsSet = state.setWorkingIds(storageHelper.readTypeIds());
		if (!workingIdsSet) {
			return;
		}
		// Checked once per bucket; throwing here ends the whole run through reconcile's interrupt
		// handler.
		if (Thread.currentThread().isInterrupted()) {
			m_logger.info("reconcileVirtualFolders is interrupted.");
			throw new InterruptedException();
		}
		Stream<FolderIdentifierResponse> virtualFolders = null;
		List<SosItemIdentifier> toBeDeleted = new ArrayList<>();
		try {
			virtualFolders = storageHelper.readVirtualFolderIds();
			if (virtualFolders == null) {
				return;
			}
			// A folder is marked only when three checks agree: it is absent from the type, it is
			// older than the grace period (a missing update time counts as too new), and its id
			// does not match a type item on a site outside this run.
			virtualFolders.forEach((item) -> {
				// The folder's numeric site id is mapped to a site context so the identifier can
				// be compared with the type ids stored in the same form.
				ISosSiteContext vfSiteContext = siteContextMapper
					.populateSiteContext(item.getSiteId().intValue());
				SosItemIdentifier vfSosId = new SosItemIdentifier(vfSiteContext, item.getId());
				// The folder is treated like a v2 provider item, so for v2 types the id and site
				// must both match, while for other types the id alone decides.
				if (itemNotFoundInType(state, isV2Type, true, vfSosId)) {
					//validate identifier age against grace period
					if ((item.getLastUpdatedAt() == null
							|| item.getLastUpdatedAt().after(state.m_gracePeriod))) {
						m_logger.info(
							"virtual folder {} is too new to delete", vfSosId);
					} else {
						//keep folders whose sos guid matches a type item on a new site
						if (fromNewSite(state, siteContextMapper, isV2Type, true, vfSosId.getId())) {
							// Keeping it guards against deleting folders whose type item belongs
							// to a site not in this run's site list.
							m_logger.info(
							"Found sos guid only match for virtual folder, could be a new site,"
							+ "keep the virtualfolder {}, matching type id {}",
							vfSosId, state.getTypeSosItemIdentifier(item.getId()));
						} else {
							m_logger.info(
							"virtual folder {} shouldn't exist; marking for delete", vfSosId);
							toBeDeleted.add(vfSosId);
						}
					}
				}
			});
		} catch (IOException e) {
			// Only the read can throw IOException here, so on this path the list is empty and
			// nothing is deleted for the bucket.
			m_logger.warn(
					"reconciling with virtualfolders/bucket-{} failed; continuing",
					storageHelper.getCurrentBucketId(),
					e);
			state.m_numVirtualFolderErrors++;
		} finally {
			// The stream may be backed by an open bucket file, so it is closed before the
			// deletions begin.
			if (virtualFolders != null) {
				virtualFolders.close();
			}
		}

		// Each false return from the helper counts as a virtual folder error rather than stopping
		// the loop.
		for (SosItemIdentifier virtualFolder: toBeDeleted) {
			if (m_virtualFolderHelper.deleteVirtualFolder(virtualFolder)) {
				++state.m_numVirtaulFoldersDeleted;
			} else {
				++state.m_numVirtualFolderErrors;
			}
		}
	}

	/**
	 * Compares one provider's bucket against the type and primary, then deletes what it queued;
	 * all per-item results travel through the shared State sets.
	 */
	@SosApmEvent("sos.reconcile.provider")
	@StructuredLogging("sos.reconcile.provider")
	private void reconcileProvider(StorageHelper storageHelper, State state,
			SiteContextMapper siteContextMapper, boolean isV2Type)
			throws InterruptedException {
		// Checked once per provider per bucket; throwing aborts the run and reconcile reports it
		// as interrupted.
		if (Thread.currentThread().isInterrupted()) {
			m_logger.info("reconcileProvider is interrupted.");
			throw new InterruptedException();
		}
		StructuredLogger.addData("type", m_type.getName());
		SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
		StructuredLogger.addData("name", state.m_provider.getName());
		SosApmEventPayload.addData("tableau.sos.provider_name", state.m_provider.getName());
		StructuredLogger.addData("bucket", storageHelper.getCurrentBucketId());
		// State is shared across providers and buckets, so leftovers from the previous pass must
		// not be deleted from this provider.
		state.m_toBeDeleted.clear();
		state.m_toBeReconciled.clear();

		Stream<SosItemIdentifier> itemsInSecondary = null;
		Stream<SosItemIdentifier> itemsInPrimary = null;
		try {
			// read the list of items in this provider for this bucket
			itemsInSecondary = storageHelper.readProviderItems(state.m_provider.getName());
			// A null stream ends this provider's pass for the bucket with no deletions.
			if (itemsInSecondary == null) {
				return;
			}
			// Read even when the current provider is the primary; the map it builds is only
			// consulted for secondaries.
			itemsInPrimary = storageHelper.readProviderItems(state.m_primary.getName());
			int count = this.reconcileItems(state, itemsInPrimary, itemsInSecondary, siteContextMapper, isV2Type);

			// delete/repair anything that needs to be deleted/repaired
			List<SosItemIdentifier> toBeDeleted = new ArrayList<>(state.m_toBeDeleted);
			// Secondaries in no-delete mode lose only items absent from the type; items copied to
			// or confirmed on the primary stay. For the primary the reconciled set is always empty
			// because shouldSkipReconcile skips every primary item.
			if (state.m_provider != state.m_primary && !state.m_deleteFromSecondary) {
				m_logger.info("{}/bucket-{} is in no delete mode, ignoring items to be reconciled", state.m_provider, storageHelper.getCurrentBucketId());
			} else {
				toBeDeleted.addAll(state.m_toBeReconciled);
			}

			// The parallel flag is chosen by whether the current provider is the primary, and
			// parallel mode uses the thread pool size validated in reconcile.
			DeleteListResult dlr = state.isDeleteListInParallelEnabled() ?
				state.m_provider.deleteListInParallel(m_type.getName(), toBeDeleted, state.m_deleteListThreadPoolSize)
				: state.m_provider.deleteList(m_type.getName(), toBeDeleted);

			// Delete results are summed across providers and buckets into the run totals.
			state.m_numDeleted += dlr.getNumDeleted();
			state.m_sizeOfDeleted += dlr.getSizeOfDeleted();
			state.m_numErrors += dlr.getNumErrors();
			m_logger.info("{}/bucket-{} has {} items deleted, {} in size, and {} errors", state.m_provider, storageHelper.getCurrentBucketId(), dlr.getNumDeleted(), dlr.getSizeOfDeleted(), dlr.getNumErrors());

			StructuredLogger.addData("itemCount", count);
			StructuredLogger.addData("toBeDeleted", state.m_toBeDeleted.size());
			StructuredLogger.addData("toBeReconciled", state.m_toBeReconciled.size());
			StructuredLogger.addData("numDeleted", dlr.getNumDeleted());
			StructuredLogger.addData("sizeOfDeleted", dlr.getSizeOfDeleted());
			StructuredLogger.addData("numErrors", dlr.getNumErrors());
		} catch (Exception e) {
			// Any failure in this provider's pass, including deletion, counts one error and the
			// bucket continues with the next provider.
			m_logger.warn("reconciling with {}/bucket-{} failed; continuing", state.m_provider, storageHelper.getCurrentBucketId(), e);
			state.m_numErrors++;
		} finally {
			// Closing both streams releases the bucket files opened for reading.
			if (itemsInPrimary != null) {
				itemsInPrimary.close();
			}
			if (itemsInSecondary != null) {
			  itemsInSecondary.close();
			}
		}
	}

	/**
	 * Returns how many secondary items were seen, including skipped ones; queued work lands in the
	 * State sets.
	 */
	@SosApmEvent("sos.reconcile.provider.reconcileItems")
	@StructuredLogging(value = "sos.reconcile.provider.reconcileItems", autoBegin = false)
	private int reconcileItems(State state, Stream<SosItemIdentifier> itemsInPrimary, Stream<SosItemIdentifier> itemsInSecondary,
		SiteContextMapper siteContextMapper, boolean isV2Type) {
		StructuredLogger.addData("type", m_type.getName());
		SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
		StructuredLogger.addData("name", state.m_provider.getName());
		SosApmEventPayload.addData("tableau.sos.provider_name", state.m_provider.getName());
		StructuredLogger.addData("primary", state.m_primary.getName());
		// load the primary into memory
		Map<String, SosItemIdentifier> primaryMap = new HashMap<>();
		if (itemsInPrimary != null) {
			// Keyed by id only, so a repeated id keeps the identifier seen last.
			itemsInPrimary.forEach(x -> primaryMap.put(x.getId(), x));
		}
		// A counter object is needed because the lambda below cannot reassign a local.
		AtomicInteger count = new AtomicInteger(0);
		// Both flags come from the provider names and decide whether site contexts take part in
		// matching.
		final boolean isV2Provider = this.isProviderV2(state.m_provider.getName());
		final boolean isV2PrimaryProvider = this.isProviderV2(state.m_primary.getName());
		itemsInSecondary.forEach(item -> {
			count.getAndIncrement();
			this.reconcileItem(state, siteContextMapper, isV2Type, primaryMap, isV2Provider, isV2PrimaryProvider, item);
		});
		return count.get();
	}

	/**
	 * Decides per item: absent from the type leads to deletion unless protected, present leads to
	 * a copy or comparison with the primary unless skipped.
	 */
	private void reconcileItem(State state, SiteContextMapper siteContextMapper,
	    boolean isV2Type, Map<String, SosItemIdentifier> primaryMap,
	    final boolean isV2Provider, final boolean isV2PrimaryProvider, SosItemIdentifier item) {
		// V2 provider items get their site context remapped the same way the type ids were, so the
		// string comparison in itemNotFoundInType lines up.
		SosItemIdentifier providerItem = isV2Provider ? new SosItemIdentifier(
	    siteContextMapper.populateSiteContext(item.getSiteContext()), item.getId()) : item;
    if (itemNotFoundInType(state, isV2Type, isV2Provider, providerItem)) {
    	// Items newer than the grace period, or without a creation time, are never queued for
    	// deletion.
    	if (!(isNewItem(state, providerItem))) {
    		// Example for a v2 type and provider: the type has id g1 under site A and the provider
    		// has g1 under site B; the item is absent by full identifier, but if site A is not in
    		// this run's site list it is kept, otherwise it is deleted.
    		if (fromNewSite(state, siteContextMapper, isV2Type, isV2Provider, providerItem.getId())) {
            m_logger.info(
            		"Found item with sos guid only match, could be a new site,"
            		      + " keep the item {}, matching type id {}",
            		providerItem, state.getTypeSosItemIdentifier(item.getId()));
    		} else {
    			m_logger.info(
    					"{} has {} which shouldn't exist; marking for delete", state.m_provider, item);
    			state.m_toBeDeleted.add(providerItem);
    		}
    	}
    } else if (!this.shouldSkipReconcile(
            state, primaryMap, siteContextMapper,
            isV2Type, isV2Provider, isV2PrimaryProvider, item)) {
    	try {
    		// A non-v2 provider's identifier does not carry the type's site, so the type's own
    		// identifier replaces it to download and upload under the right site.
    		if (isV2Type && !isV2Provider) {
    			providerItem = state.getTypeSosItemIdentifier(providerItem.getId());
    		}
        this.reconcileWithPrimary(state, providerItem);
    	} catch (Exception e) {
        // One item's failure is counted and the remaining items in the stream are still processed.
        m_logger.warn("reconciling {} with {} failed; continuing", item, state.m_provider, e);
        state.m_numErrors++;
    	}
    }
	}

	/**
	 * Returns true when the item must not be copied or compared; checks run in order, and the
	 * first match wins.
	 */
	private boolean shouldSkipReconcile(
			State state, Map<String, SosItemIdentifier> primaryMap,
			SiteContextMapper siteContextMapper, boolean isV2Type,
			boolean isV2Provider, final boolean isV2PrimaryProvider,
			SosItemIdentifier item) {
		// if this provider is the primary, we don't compare with its
		// non-existent primary!
		if (state.m_provider == state.m_primary) {
			// The primary has no primary to compare against, so all its in-type items are left
			// alone.
			return true;
		}
		// check if we have exceeded our operation budget
		if (state.budgetDepleted()) {
    	// Once the budget is used up, in-type items are only skipped; deletions of absent items
    	// continue.
    	return true;
		}
    // skip items whose type entry belongs to a site not in this run
    if (!isV2Provider && fromNewSiteInType(state, siteContextMapper, isV2Type, item.getId())) {
    	// V2 providers already handled site mismatches in reconcileItem; for others the type's
    	// identifier for this id decides whether its site is outside the run.
    	return true;
    }
    // unless deleting from secondaries, skip items already present on the primary
    if (state.m_deleteFromSecondary || primaryMap.isEmpty()
    		|| !primaryMap.keySet().contains(item.getId())) {
    	// Deleting from secondaries always proceeds, so matching items are confirmed on the
    	// primary and then removed from the secondary.
    	return false;
    }
		SosItemIdentifier primaryItem = primaryMap.get(item.getId());
		boolean isSame = true;
		// Site contexts are compared only when both providers are v2; otherwise a matching id is
		// enough to treat the item as already present.
		if (isV2PrimaryProvider && isV2Provider && !primaryItem.equals(item)) {
			m_logger.warn("item({}) shares the same guid but different site on providers,site on primary provider {} = {}, site on provider {} = {}",
					item.getId(),
					state.m_primary.getName(),
					primaryItem.getSiteContext(),
					state.m_provider.getName(),
					item.getSiteContext());
			isSame = false;
		}
		// Different sites for the same id fall through to reconcileWithPrimary instead of being
		// skipped.
		if (isSame) {
			m_logger.warn("{} is already present on the primary; skipping", item);
			return true;
		}
		return false;
	}

	/**
	 * Copies the item to the primary or checks the two copies match; on success the item is queued
	 * for deletion from the secondary.
	 */
	@SosApmEvent("sos.reconcile.provider.reconcileWithPrimary")
	@StructuredLogging(value = "sos.reconcile.provider.reconcileWithPrimary", autoBegin = false)
	private void reconcileWithPrimary(State state, final SosItemIdentifier item) {
		// add data for structured logging
		StructuredLogger.addData("type", m_type.getName());
		SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());
		StructuredLogger.addData("name", state.m_provider.getName());
		SosApmEventPayload.addData("tableau.sos.provider_name", state.m_provider.getName());
		StructuredLogger.addData("primary", state.m_primary.getName());
		StructuredLogger.addData("sositem", item.toString());
		StructuredLogger.addData("id", item.getId());

		// validate identifier age against grace period
		if (isNewItem(state, item)) {
			// Re-checked here because the item may have been swapped for the type's identifier,
			// and the creation time is read from the current provider.
			m_logger.info("item {} is too new to move from {} to {}", item.getId(), state.m_provider, state.m_primary);
			return;
		}
		// this operation is ASSUMED to happen from this point out
		state.m_numOperations++;

		// create a temporary directory
		Path tempLoc;
		// The operation was already counted, so a failed temp directory, a failed download or a
		// comparison error still uses budget.
		try {
			// The prefix carries the type name and item id, and each provider downloads into a
			// subpath named after itself.
			tempLoc = Files.createTempDirectory(m_type.getName() + "_" + item.getId() + "_");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		try {
			// download from the secondary
			Path secondaryLoc = tempLoc.resolve(state.m_provider.getName());
			File secondaryData = secondaryLoc.toFile();
			// A false return means the secondary's list was stale; nothing is queued or counted
			// beyond the operation.
			if (!state.m_provider.download(item.getSiteContext(), m_type.getName(), item.getId(), secondaryLoc.toFile())) {
				m_logger.warn("{} said it had {}, but didn't; skipping", state.m_provider, item.getId());
				return;
			}

			// download from the primary
			Path primaryLoc = tempLoc.resolve(state.m_primary.getName());
			File primaryData = primaryLoc.toFile();
			// The primary's copy lands beside the secondary's so the two trees can be compared
			// path by path.
			boolean dataPresentOnPrimary = state.m_primary.download(item.getSiteContext(), m_type.getName(), item.getId(), primaryLoc.toFile());
			if (!dataPresentOnPrimary) {
				// if the primary didn't have it, upload from secondary and
				// you're
				// done
				m_logger.info("{} doesn't have {}; uploading", state.m_primary, item.getId());
				// If upload throws, the item is not queued, and reconcileItem counts an error.
				state.m_primary.upload(item.getSiteContext(), m_type.getName(), item.getId(), secondaryData);
				state.m_toBeReconciled.add(item);
				state.m_numReconciled++;
				state.m_numUploaded++;
				// Size is the byte total of the downloaded secondary tree.
				state.m_sizeOfUploaded += this.sizeOf(secondaryData);
			} else {
				m_logger.info("{} and {} both have {}; comparing", state.m_primary, state.m_provider, item.getId());
				Set<Path> visited = new HashSet<Path>();
				// Two passes share the visited set: the first checks every primary path against
				// the secondary, and the second only finds paths that exist solely in the
				// secondary. Example: primary {a}, secondary {a, b} passes on a, then skips a and
				// fails on b.
				if (this.compare(primaryData, secondaryData, visited) &&
            this.compare(secondaryData, primaryData, visited)) {
					m_logger.info("{} already had {}, but it was identical", state.m_primary, item.getId());
					state.m_toBeReconciled.add(item);
					state.m_numReconciled++;
				} else {
					m_logger.warn("{} and {} have a different copies of {}; skipping", state.m_primary, state.m_provider, item.getId()); // TODO need better if recursive compare is failing
				}
				// Incremented for every item found on both sides, whether the copies matched or
				// not.
				state.m_numConflicts++;
			}
		} finally {
			// delete the temp directory
			try {
				// Files are removed on visit and directories after their contents, so the tree is
				// emptied bottom-up; a failed delete is only logged.
				Files.walkFileTree(tempLoc, new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
						Files.delete(file);
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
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
	 * Imports legacy ids in list order while budget remains; each attempt costs one operation,
	 * whether it succeeds or fails.
	 */
	private void importLegacy(final State state) throws InterruptedException {
		if (!(m_type instanceof ISupportsLegacyImport)) {
			return;
		}
		final ISupportsLegacyImport sli = (ISupportsLegacyImport) m_type;
		try {
			// A failure to list counts one error through the outer handler and imports nothing.
			List<Integer> referenceIds = sli.listLegacyReferenceIds();
			if (referenceIds == null || referenceIds.isEmpty()) {
				return;
			}
			m_logger.debug("{} importable items in total", referenceIds.size());

			// import until the budget is depleted, all ids are processed
			// or an interrupt occurs
			for (int i = 0; i < referenceIds.size() && !state.budgetDepleted(); ++i) {
				// check if we're interrupted
				if (Thread.currentThread().isInterrupted()) {
					// The outer catch below also catches this exception, so an interrupt ends the
					// import with one counted error instead of reaching reconcile's interrupt
					// handler.
					m_logger.info("importLegacy is interrupted.");
					throw new InterruptedException();
				}
				final int importable = referenceIds.get(i);
				try {
					sli.importLegacy(importable);
					// Counted only on success, while the operation below is counted either way.
					state.m_numImported++;
				} catch (Exception e) {
					m_logger.warn("importing '{}' with {} failed; continuing", importable, m_type, e);
					state.m_numErrors++;
				}
				state.m_numOperations++;
			}
		} catch (Exception e) {
			m_logger.warn("importing with {} failed; continuing", m_type, e);
			state.m_numErrors++;
		}
	}

	/**
	 * Walks the left tree and reports whether every file and directory in it exists on the right
	 * with the same kind and content, stopping at the first mismatch. Paths already in visited
	 * count as matching.
	 */
	private boolean compare(File left, File right, Set<Path> visited) {
		final Path leftPath = left.toPath();
		final Path rightPath = right.toPath();
		// Holder needed so the visitor's callbacks can report failure back.
		final AtomicBoolean passed = new AtomicBoolean(true);
		try {
			Files.walkFileTree(
				leftPath,
				new SimpleFileVisitor<Path>() {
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
			// Walk errors become unchecked, and reconcileItem counts them as item errors.
			throw new RuntimeException(e);
		}
		return passed.get();
	}

	private boolean compareFiles(Path left, Path right, Path inLeft, Set<Path> visited) {
		// Paths are compared relative to each root, so the provider-named top directories do not
		// matter; a single downloaded file relativizes to an empty path that resolves back to the
		// right root.
		Path relativized = left.relativize(inLeft);
		// A path seen in an earlier pass was already compared, so it is treated as matching.
		if (!visited.add(relativized)) {
			return true;
		}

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
			// Byte-by-byte content comparison from commons-io; an IO failure is rethrown
			// unchecked.
			if (!FileUtils.contentEquals(inLeft.toFile(), rightFile)) {
				m_logger.info("{} has different content", relativized);
				return false;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	private boolean compareDirectories(Path left, Path right, Path inLeft, Set<Path> visited) {
		Path relativized = left.relativize(inLeft);
		// Same visited rule as for files, which also covers the root directory on the reverse
		// pass.
		if (!visited.add(relativized)) {
			return true;
		}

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
	 * Sums the lengths of all regular files under the target; a plain file is visited directly, so
	 * its own length is returned.
	 */
	private long sizeOf(File target) {
		final AtomicLong size = new AtomicLong(0);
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

	private boolean isNewItem(State state, SosItemIdentifier item) {
		// The timestamp comes from whichever provider is current, not from the type.
		Date createAt = state.m_provider.getCreatedAt(item.getSiteContext(), m_type.getName(), item.getId());
		// no metadata, no timestamp: can't throw away
		// new item: can't throw away
		if (createAt != null && !createAt.after(state.m_gracePeriod)) {
			// Only a known creation time at or before the grace period makes an item old; a time
			// one hour before it gives false, and one hour after gives true.
			return false;
		}
		return true;
	}

	/**
	 * V2 status is decided purely by the provider's name being in the shared set.
	 */
	private boolean isProviderV2(String providerName) {
		return SosUtils.S_V2_PROVIDERS.contains(providerName);
	}

	/**
	 * With a v2 type and a v2 provider the id and site must both match; with any other combination
	 * the id alone decides.
	 */
	private boolean itemNotFoundInType(State state, boolean isV2Type, boolean isV2Provider, SosItemIdentifier item) {
		return (isV2Type && isV2Provider && !state.sosTypeContainsSosItem(item)) ||
           ((!isV2Type || !isV2Provider) && !state.sosTypeContainsSosGuid(item.getId()));
	}

	private boolean fromNewSiteInType(State state, SiteContextMapper siteContextMapper, boolean isV2Type, String sosGuidId) {
		// Callers must make sure the id is present in the working ids first, since its type
		// identifier is dereferenced here; non-v2 types always return false.
		return isV2Type && !siteContextMapper.existsSiteContext(
				state.getTypeSosItemIdentifier(sosGuidId).getSiteContext());
	}

	@SosApmEvent("sos.reconcile.provider.fromNewSite")
	@StructuredLogging(value = "sos.reconcile.provider.fromNewSite", autoBegin = false)
	private boolean fromNewSite(State state, SiteContextMapper siteContextMapper, boolean isV2Type, boolean isV2Provider, String sosGuidId) {
		// Ordered so the id lookup runs before fromNewSiteInType dereferences the type identifier.
		return isV2Provider && state.sosTypeContainsSosGuid(sosGuidId) && fromNewSiteInType(state, siteContextMapper, isV2Type, sosGuidId);
	}

	/**
	 * Mutable per-run state shared by all passes: the current bucket's type ids, the provider
	 * being checked, the queues for the current pass, the budget and the counters copied into the
	 * result.
	 */
	static class State {
		/**
		 * Items absent from the type, deleted from the current provider after each pass.
		 */
		final Set<SosItemIdentifier> m_toBeDeleted = new HashSet<>();
		/**
		 * Items copied to or confirmed on the primary; deleted from a secondary only in delete
		 * mode.
		 */
		final Set<SosItemIdentifier> m_toBeReconciled = new HashSet<>();
		/**
		 * Operation budget; only copies, comparisons and legacy imports count against it, not
		 * deletions.
		 */
		final long m_batchSize;
		final Date m_gracePeriod;
		long m_numOperations = 0;
		long m_numReconciled = 0;
		long m_numDeleted = 0;
		long m_sizeOfDeleted = 0;
		long m_numUploaded = 0;
		long m_sizeOfUploaded = 0;

		long m_numConflicts = 0;
		long m_numImported = 0;
		long m_numErrors = 0;
		/**
		 * Already forced to false by reconcile when writing to secondaries.
		 */
		boolean m_deleteFromSecondary;
		int m_numProviderListFailure = 0;
		int m_numVirtaulFoldersDeleted = 0;
		int m_numVirtualFolderErrors = 0;

		// assume the list of providers is non-empty; initialized to primary
		AbstractProviderV2 m_primary;
		/**
		 * Switched by reconcileBucket before each provider pass; equals the primary during the
		 * primary's pass.
		 */
		AbstractProviderV2 m_provider;
		/**
		 * String forms of the bucket's type identifiers, used for id-plus-site membership tests.
		 */
		private Set<String> m_sosIdentifierSet;
		/**
		 * Bucket's type ids keyed by id; null until the first successful setWorkingIds.
		 */
		private Map<String, SosItemIdentifier> m_workingIds = null;
		boolean m_deleteListInParallelPrimaryProvider;
		boolean m_deleteListInParallelSecondaryProviders;
		int m_deleteListThreadPoolSize;

		State(
			AbstractProviderV2 primary,
			long batchSize,
			Date gracePeriod,
			boolean deleteFromSecondary,
			boolean deleteListInParallelPrimaryProvider,
			boolean deleteListInParallelSecondaryProviders,
			int deleteListThreadPoolSize) {
			m_primary = primary;
			m_batchSize = batchSize;
			m_gracePeriod = gracePeriod;
			m_deleteFromSecondary = deleteFromSecondary;
			m_deleteListInParallelPrimaryProvider = deleteListInParallelPrimaryProvider;
			m_deleteListInParallelSecondaryProviders = deleteListInParallelSecondaryProviders;
			m_deleteListThreadPoolSize = deleteListThreadPoolSize;
		}

		/**
		 * Example: with a budget of 3, the third counted operation makes this true, and a budget
		 * of 0 is depleted from the start.
		 */
		boolean budgetDepleted() {
			return m_numOperations >= m_batchSize;
		}
		/**
		 * A null map returns false and leaves the previous bucket's ids in place; callers skip the
		 * bucket in that case.
		 */
		boolean setWorkingIds(Map<String, SosItemIdentifier> workingIds) {
			if (workingIds == null) {
				return false;
			}
			m_workingIds = workingIds;
			// Rebuilt with each bucket so the string set always matches the current working ids.
			m_sosIdentifierSet = m_workingIds.values().stream().map(x -> x.toString()).collect(Collectors.toSet());
			return true;
		}
		boolean sosTypeContainsSosGuid(String sosGuid) {
			return m_workingIds.containsKey(sosGuid);
		}
		boolean sosTypeContainsSosItem(SosItemIdentifier sosid) {
			return m_sosIdentifierSet.contains(sosid.toString());
		}
		SosItemIdentifier getTypeSosItemIdentifier(String sosGuid) {
			return m_workingIds.get(sosGuid);
		}
		/**
		 * Provider identity, not name, decides which of the two parallel flags applies.
		 */
		boolean isDeleteListInParallelEnabled() {
			return (m_primary == m_provider) ? m_deleteListInParallelPrimaryProvider : m_deleteListInParallelSecondaryProviders;
		}
	}

	/**
	 * Owns every id storage for one run, plus the bucket cursor shared by all reads. Every storage
	 * uses the same bucket count and the same hash of the id, so bucket i of the type, each
	 * provider and the virtual folders hold the same ids.
	 */
	static class StorageHelper {
		protected final Logger m_logger;
		private final ItemStorage<SosItemIdentifierWrapper> m_typeIdStorage;
		private final ItemStorage<FolderIdentifierResponseWrapper> m_virtualFolderIdStorage;
		private final HashMap<String, ItemStorage<SosItemIdentifierWrapper>> m_providerItemStorages = new HashMap<>();
		/**
		 * Maps provider name to its storage key, the type name followed by the provider name; for
		 * example type t and provider p give tp.
		 */
		private final HashMap<String, String> m_storageName = new HashMap<String, String>();
		private final String m_typeName;
		private final int m_numOfBuckets;
		/**
		 * Placeholder site context given to ids of types listed without site information.
		 */
		private final ISosSiteContext m_siteContext = SiteIsolationHelper.getDummySiteContext();
		private int m_currBucketId;
		private final int m_maxPagesToFetch;
		/**
		 * Refreshes bucket file access times hourly while a run is long-lived; it is shut down in
		 * cleanUp.
		 */
		final ScheduledExecutorService m_executorService = Executors.newSingleThreadScheduledExecutor();

		StorageHelper(
			int numOfBuckets, String typeName,
			List<String> providerNames, int maxPagesToFetch) {
			m_logger = LoggerFactory.getLogger(this.getClass().getName());
			m_typeName = typeName;
			// Zero buckets becomes one, which makes createItemStorage choose in-memory storage.
			m_numOfBuckets = (numOfBuckets == 0) ? 1 : numOfBuckets;
			m_currBucketId = 0;
			m_maxPagesToFetch = maxPagesToFetch;
			// Type ids are bucketed by id, matching provider items so the bucket comparison pairs
			// the same ids.
			m_typeIdStorage = ItemStorage.createItemStorage(
					m_numOfBuckets, typeName, s->s.getId(),
					SosItemIdentifierWrapper.class);
			providerNames.forEach((provider) -> {
				m_storageName.put(provider, typeName + provider);
				m_providerItemStorages.put(m_storageName.get(provider), (ItemStorage.createItemStorage(
						m_numOfBuckets, m_storageName.get(provider), s -> s.getId(),
						SosItemIdentifierWrapper.class)));
			});
			// Virtual folders are bucketed by folder id, so each folder is checked against the
			// type ids in its same-numbered bucket.
			m_virtualFolderIdStorage = ItemStorage.createItemStorage(
					m_numOfBuckets, "virtualfolders", s->s.getId(),
					FolderIdentifierResponseWrapper.class);
			// First refresh after one hour, then hourly.
			m_executorService.scheduleAtFixedRate(this::updateAccessTime, 1, 1, TimeUnit.HOURS);
		}

		private void updateAccessTime() {
			try {
				m_typeIdStorage.updateAccessTimeForIdsStorage();
				m_providerItemStorages.values().forEach((p) -> p.updateAccessTimeForIdsStorage());
			} catch (Exception ex) {
				m_logger.warn("failed to update file access time", ex);
			}
		}

		/**
		 * Lists the type page by page until the next start id is negative and returns the number
		 * of ids stored. Writers are finished in every case so the buckets become readable.
		 */
		int storeType(Type type, int listPageSize)
				throws InterruptedException {
			try {
				m_typeIdStorage.initStoreList();
				Type.TypeListResult typeListResult = new Type.TypeListResult();
				do {
					typeListResult = Type.list(type, typeListResult, listPageSize);
					// A null page aborts the whole run rather than reconciling against a partial
					// list.
					if (typeListResult == null) {
						throw new RuntimeException(type.getName() + " failed to return a list of items");
					}
					// check if we're interrupted
					if (Thread.currentThread().isInterrupted()) {
						m_logger.info("storeType is interrupted.");
						throw new InterruptedException();
					}
					List<String> ids = typeListResult.getStringIds();
					ids = Reaper.cleanNullsFromList(ids, m_logger);
					List<SosItemIdentifierWrapper> items = ids.stream()
							.map((x) -> new SosItemIdentifierWrapper(m_siteContext, x)).collect(Collectors.toList());
					m_typeIdStorage.storeList(items);
					m_logger.info("find {} items in so far.", m_typeIdStorage.getItemCount());
				} while (typeListResult.getNextStartId() >= 0);
				m_logger.info("{} items in total", m_typeIdStorage.getItemCount());
			} catch (IOException e) {
				m_logger.error("failed to store the ids for type {}", type.getName(), e);
				throw new RuntimeException(e);
			} finally {
				// A failure to finish discards this storage and throws, replacing any exception
				// already in flight.
				try {
					m_typeIdStorage.finishStoreList();
				} catch (IOException e) {
					m_logger.error("failed to store the ids for type {}", type.getName(), e);
					m_typeIdStorage.cleanUp();
					throw new RuntimeException(e);
				}
			}
			return m_typeIdStorage.getItemCount();
		}

		/**
		 * Lists a v2 type through its iterator, storing ids with mapped site contexts or the
		 * global context for global types. It returns the number stored and throws if the page cap
		 * is reached.
		 */
		int storeTypeWithSiteIsolation(TypeListHelper typeListHelper, SiteContextMapper siteContextMapper)
				throws InterruptedException {
			try {
				m_typeIdStorage.initStoreList();
				boolean isGlobal = SiteIsolationHelper.isGlobalType(m_typeName);
				int numOfPages = 0;
				Iterator<Collection<SosItemIdentifier>> iter = typeListHelper.getV2Iterator();
				// Example: with a cap of 3 the loop stops after three pages, and the check below
				// throws even if the iterator had no fourth page.
				while (numOfPages < m_maxPagesToFetch && iter.hasNext()) {
					numOfPages++;
					Collection<SosItemIdentifier> ids = iter.next();
					// check if we're interrupted
					if (Thread.currentThread().isInterrupted()) {
						m_logger.info("storeType is interrupted.");
						throw new InterruptedException();
					}
					// Global types ignore the item's own site context, so all their ids share one
					// global context.
					List<SosItemIdentifierWrapper> items = ids.stream().map((x) -> isGlobal
							? new SosItemIdentifierWrapper(SiteIsolationHelper.getGlobalSiteContext(), x.getId())
							: new SosItemIdentifierWrapper(
								siteContextMapper.populateSiteContext(x.getSiteContext()), x.getId()))
							.collect(Collectors.toList());
					m_typeIdStorage.storeList(items);
					m_logger.info("found {} items in so far.", m_typeIdStorage.getItemCount());
				}
				if (numOfPages >= m_maxPagesToFetch) {
					m_logger.error("the type {} list contains too many pages, maxPagestoFetch:{}",
							m_typeName, m_maxPagesToFetch);
					throw new RuntimeException(
							"the type list contains too many pages, maxPagestoFetch:" + m_maxPagesToFetch);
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
		 * Reopens the finished type storage in append mode and adds the file ids held in virtual
		 * folders for this type. It returns the number listed, not the number stored.
		 */
		int appendType(Type type, IVirtualFolderManager virtualFolderManager, SiteContextMapper siteContextMapper) {
			int count = 0;
			try {
				try {
					// For file storage this requires the writers to have been closed by an earlier
					// finishStoreList.
					m_typeIdStorage.openStoreListForAppend();
					List<SosItemIdentifier> fileIdsInVirtualFolder =
							virtualFolderManager.listVirtualFolderFileIds(type.getName());
					count = fileIdsInVirtualFolder.size();
					// Site contexts are mapped so these ids compare like other type ids in later
					// passes.
					List<SosItemIdentifierWrapper> items = fileIdsInVirtualFolder
						.stream()
						.map((x)-> new SosItemIdentifierWrapper(
							siteContextMapper.populateSiteContext(x.getSiteContext()), x.getId()))
						.filter(x -> null != x)
						.collect(Collectors.toList());
					m_typeIdStorage.storeList(items);
					m_logger.info("find {} files in virtual folders", count);
				} catch (Exception e) {
				    // Any failure here aborts the run, since reconcile does not catch it.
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
		 * Stores the id, site id and last update time of every virtual folder of the type and
		 * returns the count. Any failure is rethrown unchecked and ends the run.
		 */
		int storeVirtualFolders(IVirtualFolderManager virtualFolderManager,
		    String typeName)
				throws InterruptedException {
			try {
				m_virtualFolderIdStorage.initStoreList();
				List<FolderIdentifierResponse> virtualfolders = virtualFolderManager.listVirtualFolderIds(typeName);
				m_virtualFolderIdStorage.storeList(virtualfolders.stream()
						.map((x) -> new FolderIdentifierResponseWrapper(x.getId(), x.getSiteId(), x.getLastUpdatedAt())).
						collect(Collectors.toList()));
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
		 * Lists each provider into its own storage and returns how many failure conditions were
		 * hit. One provider can add up to three: reaching the page cap, having items dropped for
		 * invalid site contexts, and reporting errors with zero items.
		 */
		int storeProviders(List<AbstractProviderV2> providers, boolean streamForListEnabled) throws InterruptedException {
			int failedProviderCount = 0;
			for (AbstractProviderV2 provider : providers) {
				long listErrors = 0;
				AtomicInteger itemCount = new AtomicInteger();
				m_logger.info("list items from {}", provider);
				ItemStorage<SosItemIdentifierWrapper> providerStorage =
						m_providerItemStorages.get(m_storageName.get(provider.getName()));
				try {
					providerStorage.initStoreList();
					// Starts at 1, so with a cap of 3 at most two pages are stored before the cap
					// check below counts a failure.
					int numOfPages = 1;
					// Concurrent queue because the stream path may add dropped items from several
					// threads.
					Queue<SosItemIdentifier> filteredList = new ConcurrentLinkedQueue<>();
					// Stream listing needs both the interface and the flag; otherwise the paged
					// list below is used.
					if (provider instanceof ISupportsStreamForList && streamForListEnabled) {
						ListResultStreamV2 result = provider.list(m_typeName);
						listErrors += result.getErrors();
						m_logger.info("item storing has started");
						storeItemsInParallel(provider, result, filteredList, providerStorage, itemCount);
						m_logger.info("item storing has ended");
					} else {
						// A null previous result requests the first page; each later call passes
						// the previous result to continue.
						ListResultV2 result = provider.list(m_typeName, null);
						if (result == null || result.isEmpty()) {
							m_logger.info("{} has no items", provider);
						}
						while (result != null && !result.isEmpty() && numOfPages < m_maxPagesToFetch) {
							numOfPages++;
							listErrors += result.getErrors();
							// Counts every listed item, including ones dropped below, whereas the
							// stream path counts only stored items.
							itemCount.addAndGet(result.getItems().size());
							// check if we're interrupted
							if (Thread.currentThread().isInterrupted()) {
								m_logger.info("{} is interrupted", provider);
								throw new InterruptedException();
							}
							// Items with an invalid site context are left out of storage and
							// recorded so the provider is counted as failed.
							providerStorage.storeList(result.getItems().stream()
									.filter(x -> {
										try {
											SiteIsolationHelper.validateSiteContext(x.getSiteContext(), m_typeName, x.getId());
										} catch (SiteIsolationViolationException ex) {
											m_logger.warn("Dropped item from provider list, item:{}, error:{}",
													x, ex.getMessage());
											filteredList.add(x);
											return false;
										}
										return true;
									})
									.map(x -> new SosItemIdentifierWrapper(x))
									.collect(Collectors.toList()));
							m_logger.debug("fetching more from {}", provider);
							result = provider.list(m_typeName, result);
						}
						// Errors from the final, empty or capped, result are still added.
						if (result != null) {
							listErrors += result.getErrors();
						}
						if (numOfPages >= m_maxPagesToFetch) {
							m_logger.error("the provider list contains too many pages, max number of pages:{}", m_maxPagesToFetch);
							failedProviderCount++;
						}
					}
					if (!filteredList.isEmpty()) {
						listErrors += filteredList.size();
						failedProviderCount++;
						m_logger.error("provider {} list has {} invalid items filtered", provider, filteredList.size());
					}
				} catch (Exception e) {
					m_logger.warn("listing provider {} items failed; continuing", provider, e);
					// An exception mid-listing keeps the items already stored, and the provider is
					// counted failed only if nothing was listed.
					listErrors++;
				} finally {
					m_logger.info("{} has total {} items, and {} errors during list", provider,
							providerStorage.getItemCount(), listErrors);
					StructuredLogger.addData("ItemCountIn" + provider.getName(), providerStorage.getItemCount());
					// Example: the first list call throws, giving 1 error and 0 items, so the
					// provider counts as failed.
					if (listErrors > 0 && itemCount.get() == 0) {
						failedProviderCount++;
						m_logger.error("provider {} list failed with {} errors and 0 items returned", provider, listErrors);
					}
					try {
						// A failure to finish is only logged and does not add to the failure
						// count.
						providerStorage.finishStoreList();
					} catch (Exception e) {
						m_logger.warn("writing provider {} items failed in finish; continuing", provider, e);
					}
				}
			}
			return failedProviderCount;
		}

		/**
		 * Consumes the provider's stream inside a dedicated pool sized to the bucket count and
		 * waits for it to finish. Storage goes through storeItemWithLock so writes to one bucket
		 * file are serialised.
		 */
		private void storeItemsInParallel(AbstractProviderV2 provider, ListResultStreamV2 result,
		    Queue<SosItemIdentifier> filteredList, ItemStorage<SosItemIdentifierWrapper> providerStorage, AtomicInteger itemCount) {
			ForkJoinPool forkJoinPool = new ForkJoinPool(m_numOfBuckets);
			try {
				forkJoinPool.submit(() -> result.getStream().forEach((item) -> {
					try {
						SiteIsolationHelper.validateSiteContext(
								item.getSiteContext(), m_typeName, item.getId());
					} catch (SiteIsolationViolationException ex) {
						m_logger.warn("Dropped item from provider list, item:{}, error:{}", item, ex.getMessage());
						filteredList.add(item);
						return;
					}
					try {
						// The item count is bumped only after a successful store; store failures
						// are logged and skipped.
						providerStorage.storeItemWithLock(new SosItemIdentifierWrapper(item));
						itemCount.getAndIncrement();
					} catch (Exception e) {
						m_logger.warn("listing provider {} items failed; continuing", provider, e);
					}
				})).get();
			} catch (ExecutionException e) {
				Throwables.throwIfUnchecked(e);
				// The failure reaches storeProviders' catch and is counted as one list error for
				// this provider.
				throw new RuntimeException(e);
			} catch (InterruptedException e) {
				// Restoring the flag lets later interrupt checks in the run see the interrupt.
				Thread.currentThread().interrupt();
			} finally {
				forkJoinPool.shutdown();
				try {
					// Waits up to 1000 seconds for tasks to end before forcing shutdown.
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

		/**
		 * Bucket cursor shared by the three read methods; callers advance it with moveToNext and
		 * rewind it with resetBucket between passes.
		 */
		boolean hasMoreData() {
			return m_currBucketId < m_numOfBuckets;
		}

		void moveToNext() {
			m_currBucketId++;
		}

		int getCurrentBucketId() {
			return m_currBucketId;
		}

		void resetBucket() {
			m_currBucketId = 0;
		}

		/**
		 * Loads the current bucket's type ids into a map keyed by id. A repeated id with the same
		 * identifier, compared without case, is kept once with a warning. The same id under two
		 * sites throws, which aborts the run.
		 */
		Map<String, SosItemIdentifier> readTypeIds() {
			try {
				// A bucket no id hashed into returns an empty map instead of touching storage.
				if (m_typeIdStorage.isBucketEmpty(m_currBucketId)) {
					return new HashMap<String, SosItemIdentifier>();
				}
				List<SosItemIdentifier> ids;
				// try-with-resources closes the underlying bucket file once the ids are collected.
				try (Stream<SosItemIdentifierWrapper> typeIds = m_typeIdStorage.readList(m_currBucketId)) {
					ids = typeIds.map(x -> x.transformIdentifier())
							.collect(Collectors.toList());
				}
				Map<String, SosItemIdentifier> idMap = new HashMap<>();
				for (SosItemIdentifier id: ids) {
					if (idMap.containsKey(id.getId())) {
						if (!id.toString().equalsIgnoreCase(idMap.get(id.getId()).toString())) {
							m_logger.error("Invalid type list type={}, same sos id has different site context, id1={}, id2={},",
									m_typeName,
									id,
									idMap.get(id.getId()));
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
		 * The name must be one given at construction; the returned stream is lazy and callers must
		 * close it.
		 */
		Stream<SosItemIdentifier> readProviderItems(String providerName) throws IOException {
			return m_providerItemStorages.get(m_storageName.get(providerName)).readList(m_currBucketId)
					.map(x -> x.transformIdentifier());
		}

		/**
		 * Lazy stream over the current bucket; callers must close it.
		 */
		Stream<FolderIdentifierResponse> readVirtualFolderIds() throws IOException {
			return m_virtualFolderIdStorage.readList(m_currBucketId).map(x -> x.transformResponse());
		}

		/**
		 * Deletes every storage's temporary data; the type, virtual folder and provider storages
		 * are all released here.
		 */
		void cleanUp() {
			m_logger.info("clean up folders");
			m_executorService.shutdown();
			m_typeIdStorage.cleanUp();
			m_virtualFolderIdStorage.cleanUp();
			m_providerItemStorages.values().forEach((p) -> p.cleanUp());
		}
	}

	/**
	 * Collects ids into buckets through a fixed lifecycle: initStoreList, then storeList or
	 * storeItemWithLock, then finishStoreList, after which readList works. openStoreListForAppend
	 * can reopen writing after that, and cleanUp discards everything.
	 */
	private static abstract class ItemStorage<T> {
		protected final Logger m_logger;
		/**
		 * Counts items as they are handed to storage, before they are written.
		 */
		private AtomicInteger m_itemCount = new AtomicInteger(0);
		/**
		 * Records which buckets received at least one item, so reads of untouched buckets skip
		 * storage entirely; concurrent because parallel stores add to it.
		 */
		protected final Set<Integer> m_buckets = ConcurrentHashMap.newKeySet();
		protected final String m_name;

		public ItemStorage(String name) {
			m_logger = LoggerFactory.getLogger(this.getClass().getName() + "." + name);
			m_name = name;
		}

		public int getItemCount() {
			return m_itemCount.get();
		}

		public void initStoreList() throws IOException {
		}

		public void openStoreListForAppend() throws IOException {
		}

		public void finishStoreList() throws IOException {
		}

		public void cleanUp() {
		}

		public void storeList(List<T> ids) throws IOException {
			Preconditions.checkArgument(ids != null, "ids is null");
			m_logger.debug("store {} ids in type list", ids.size());
			m_itemCount.addAndGet(ids.size());
			storeListInternal(ids);
		}

		/**
		 * Holds the lock chosen for the item, a bucket lock for file storage and one shared lock
		 * in memory, so parallel callers do not interleave writes.
		 */
		public void storeItemWithLock(T item) throws IOException {
			m_itemCount.getAndIncrement();
			Lock lock = getLock(item);
			lock.lock();
			try {
				storeItemInternal(item);
			} finally {
				lock.unlock();
			}
		}

		/**
		 * Untouched buckets give an empty stream instead of reaching the subclass.
		 */
		public Stream<T> readList(int bucketId) throws IOException {
			m_logger.debug("read type ids for bucket {}", bucketId);
			if (isBucketEmpty(bucketId)) {
				m_logger.debug("there is no id in type for bucket {}", bucketId);
				return Stream.empty();
			}
			return readListInternal(bucketId);
		}

		public boolean isBucketEmpty(int bucketId) {
			return !m_buckets.contains(bucketId);
		}

		protected void updateAccessTimeForIdsStorage() {}

		protected abstract Lock getLock(T item);
		protected abstract void storeListInternal(List<T> items) throws IOException;
		protected abstract void storeItemInternal(T item) throws IOException;
		protected abstract Stream<T> readListInternal(int bucketId) throws IOException;

		public static <T> ItemStorage<T> createItemStorage(
				int numOfBuckets, String name, Function<T, String> getIdFunc, Class<T> typeOfT) {
			// Fewer than two buckets keeps everything in memory in bucket 0; two or more uses one
			// temporary file per bucket.
			return (numOfBuckets < 2) ? new MemoryItemStorage<>(name) :new FileItemStorage<>(numOfBuckets, name, getIdFunc, typeOfT);
		}
	}

	/**
	 * Keeps all items in one list as bucket 0; lifecycle calls are no-ops, so appending after
	 * finish just adds to the list.
	 */
	private static class MemoryItemStorage<T> extends ItemStorage<T> {
		private final List<T> m_items = new ArrayList<T>();
		private final Lock m_lock = new ReentrantLock();

		public MemoryItemStorage(String name) {
			super(name);
		}
		@Override
		protected void storeListInternal(List<T> items) throws IOException {
			m_items.addAll(items);
			m_buckets.add(0);
		}
		@Override
		protected void storeItemInternal(T item) throws IOException {
			m_items.add(item);
			m_buckets.add(0);
		}
		@Override
		protected Lock getLock(T id) {
			return m_lock;
		}
		@Override
		protected Stream<T> readListInternal(int bucketId) {
			// Only bucket 0 exists, which holds because StorageHelper then uses a single bucket.
			Preconditions.checkArgument(bucketId == 0, "bucketId must be 0");
			return m_items.stream();
		}
	}

	/**
	 * Writes each item as one JSON line into the file of its bucket under a temporary directory,
	 * with one lock per bucket for parallel writers.
	 */
	protected static class FileItemStorage<T> extends ItemStorage<T> {
		/**
		 * Keeps the low 16 bits of the hash so the value is non-negative before the modulo.
		 */
		private static final int HASH_MASK = 0x0000FFFF;
		protected final int m_numOfBuckets;
		private final List<BufferedWriter> m_bufferedWriters = new ArrayList<BufferedWriter>();
		private final Lock m_lock = new ReentrantLock();
		private final List<Lock> m_locks  = new ArrayList<Lock>();
		private final Function<T, String> m_getIdFunc;
		private Path m_rootDir;
		private ObjectMapper m_objectMapper;
		private Class<T> m_typeOfT;

		public FileItemStorage(int numOfBuckets, String name, Function<T, String> getIdFunc, Class<T> typeOfT) {
			super(name);
			m_numOfBuckets = numOfBuckets;
			m_getIdFunc = getIdFunc;
			m_typeOfT = typeOfT;
			m_objectMapper = new ObjectMapper();
		}
		@Override
		public void initStoreList()
				throws IOException {
			// Initialization is allowed only once; a second call discards the storage and throws.
			if (!m_bufferedWriters.isEmpty()) {
				cleanUp();
				throw new RuntimeException("the storage has been initialized");
			}
			try {
				// Files are opened in truncate mode, one per bucket, named after the storage and
				// the bucket index.
				m_rootDir = Files.createTempDirectory("reconciler_" + m_name);
				for (int i = 0; i < m_numOfBuckets; i++) {
					m_bufferedWriters.add(
							i,
							new BufferedWriter(new FileWriter(m_rootDir.resolve(m_name + i).toFile(),
											/* append */false)));
					// Locks are created only here, so the append path reuses them and requires
					// that initStoreList ran first.
					m_locks.add(i, new ReentrantLock());
				}
			} catch (IOException e) {
				handleException(String.format("failed to initialize storage for %s", m_name), e);
			}
		}
		@Override
		public void openStoreListForAppend() throws IOException {
			// Appending needs the writers closed first, that is, finishStoreList must already have
			// run.
			if (!m_bufferedWriters.isEmpty()) {
				cleanUp();
				throw new RuntimeException("the storage is in use, can not append now");
			}
			try {
				for (int i = 0; i < m_numOfBuckets; i++) {
					m_bufferedWriters.add(
							i,
							new BufferedWriter(new FileWriter(m_rootDir.resolve(m_name + i).toFile(),
											/* append */true)));
				}
			} catch (IOException e) {
				handleException(String.format("failed to reopen storage for %s", m_name), e);
			}
		}
		@Override
		public void finishStoreList() throws IOException {
			// Each bucket's lock is held while its writer is flushed and closed, so no locked
			// parallel write lands mid-close.
			for (int i = 0; i < m_numOfBuckets; i++) {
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
			// Clearing the writers marks the storage as closed, which openStoreListForAppend
			// checks.
			m_bufferedWriters.clear();
		}
		@Override
		public void cleanUp() {
			// The whole directory is removed; the root is null when initStoreList never ran, and a
			// failed delete is only logged.
			if (m_rootDir != null) {
				boolean result = FileUtils.deleteQuietly(m_rootDir.toFile());
				m_logger.info("clean up for {} on {} {}", m_name, m_rootDir, (result ? "succeeded" : "failed"));
			}
		}
		@Override
		protected void storeListInternal(List<T> items) {
			// Takes no lock; parallel writers go through storeItemWithLock instead.
			items.forEach(this::storeItemInternal);
		}
		@Override
		protected void storeItemInternal(T item) {
			try {
				int bucketId = calculateBucketId(m_getIdFunc.apply(item), m_numOfBuckets);
				String itemJson = m_objectMapper.writeValueAsString(item);
				// The bucket is marked before writing, so a failed write still marks it non-empty,
				// though the failure also discards the storage.
				m_buckets.add(bucketId);
				m_bufferedWriters.get(bucketId).write(itemJson);
				m_bufferedWriters.get(bucketId).newLine();
			} catch (Exception e) {
				handleException(String.format("failed to write list for %s", m_name), e);
			}
		}
		@Override
		protected Lock getLock(T item) {
			try {
				int bucketId = calculateBucketId(m_getIdFunc.apply(item), m_numOfBuckets);
				return m_locks.get(bucketId);
			} catch (Exception e) {
				m_logger.warn("Can't get bucket lock. Will use common");
				return m_lock;
			}
		}
		@Override
		protected Stream<T> readListInternal(int bucketId) {
			try {
				// Lines are read lazily and parsed on consumption, so a malformed line surfaces as
				// an unchecked exception in the reader's loop; the stream must be closed to
				// release the file.
				return Files.lines(m_rootDir.resolve(m_name + bucketId)).map(
						(x) ->
						{
							try {
							return m_objectMapper.readValue(x, m_typeOfT);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						});
			} catch (IOException | RuntimeException e) {
				// handleException discards the storage and throws, so callers see an exception
				// rather than an empty stream.
				handleException(String.format("failed to read list %s, bucket id %d", m_name, bucketId), e);
				return Stream.empty();
			}
		}
		@Override
		protected void updateAccessTimeForIdsStorage() {
			m_logger.info("updateAccessTimeForIdsStorage {}", m_name);
			int i = 0;
			try {
				while (i < m_numOfBuckets) {
					if (m_rootDir.resolve(m_name + i).toFile().exists()) {
						FileTime fileTime = FileTime.fromMillis(System.currentTimeMillis());
						Files.setAttribute(m_rootDir.resolve(m_name + i), "lastAccessTime", fileTime);
					}
					i++;
				}
			} catch (Exception ex) {
				m_logger.warn("failed to update file access time", ex);
			}
		}
		/**
		 * Discards every bucket of this storage before throwing, so one failed write or read loses
		 * the whole snapshot.
		 */
		private void handleException(String errMessage, Exception e) {
			cleanUp();
			m_logger.warn(errMessage);
			throw new RuntimeException(e);
		}

		protected static int calculateBucketId(String guid, int numOfBuckets) {
			Preconditions.checkArgument(guid != null, "guid is null");
			// Example: a hash code of -1 masks to 65535, which with 4 buckets lands in bucket 3.
			return (guid.hashCode() & HASH_MASK) % numOfBuckets;
		}

	}
}

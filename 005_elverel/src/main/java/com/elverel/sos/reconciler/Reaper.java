package com.elverel.sos.reconciler;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.ISupportsReaping;
import com.elverel.sos.Type;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.interfaces.type.ISupportsListToDeleteItems;
import com.elverel.sos.virtualfolders.FolderIdentifierResponse;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Deletes the items of a type that are marked for reaping from all providers and the cache.
 */
public final class Reaper {
	private final Logger m_logger;
	private final Type m_type;
	private final List<AbstractProviderV2> m_providers;
	private final AbstractCacheV2 m_cache;
	/**
	 * Ids go to the providers and the cache at most this many at a time. For example, 250 ids give
	 * blocks of 100, 100 and 50.
	 */
	private static final int ID_BLOCK_SIZE = 100;

	private final IVirtualFolderManager m_virtualFolderManager;
	private final VirtualFolderHelper m_virtualFolderHelper;

	/**
	 * Creates a Reaper
	 *
	 * @param type
	 *            the type of item to reap (required)
	 * @param providers
	 *            the storage providers (required)
	 * @param cache
	 *            the sync cache (required)
	 * @param virtualFolderManager
	 *            the interface to get virtual folder to be reaped
	 */
	public Reaper(final Type type, List<AbstractProviderV2> providers, final AbstractCacheV2 cache, final IVirtualFolderManager virtualFolderManager) {

		// All four arguments are required. Providers must be non-empty because each block's pool
		// gets one thread per provider, and a fixed pool of zero threads is rejected.
		Preconditions.checkArgument(type != null, "type is null");
		Preconditions.checkArgument(CollectionUtils.isNotEmpty(providers), "providers is null or empty");
		Preconditions.checkArgument(cache != null, "cache is null");
		Preconditions.checkArgument(virtualFolderManager != null, "virtualFolderManager is null");

		m_type = type;
		m_providers = providers;
		m_cache = cache;
		m_virtualFolderManager = virtualFolderManager;

		m_virtualFolderHelper = new VirtualFolderHelper(m_type, m_providers, m_cache, m_virtualFolderManager);
		// The logger name ends with the type name, so each type's reap logs under its own logger.
		m_logger = LoggerFactory.getLogger(getClass().getName() + "." + type.getName());
	}

	/**
	 * Reaps the type
	 *
	 * @param siteContextList
	 *            the site contexts being synced
	 * @return the result of the reap
	 */
	@StructuredLogging("sos.reap")
	@SosApmEvent("sos.reap")
	public ReapResult reap(Collection<ISosSiteContext> siteContextList) {

		// can run if they support ISupportsReaping or ISupportsListToDeleteItems
		if (!(m_type instanceof ISupportsReaping) && !(m_type instanceof ISupportsListToDeleteItems)) {
			// A type implementing neither interface gets an all-zero result, and no provider or
			// cache is touched.
			m_logger.debug("type does not support reaping");
			return new ReapResult();
		}

		for (AbstractProviderV2 provider : m_providers) {
			try {
				// A failed sanity test is only logged. The provider still receives delete requests
				// below.
				provider.runSanityTest();
			} catch (Exception ex) {
				m_logger.error("Sanity test failed for provider {} in Reaper.", provider.getName(), ex);
			}
		}
		StructuredLogger.addData("type", m_type.getName());
		SosApmEventPayload.addData("tableau.sos.item_type", m_type.getName());

		// get list of info about items to reap
		final List<SosItemIdentifier> itemsToReap = getItems(siteContextList, m_type.getName());

		// This is the number of items eligible for reaping, logged before any deletion happens.
		m_logger.info("reaped {} items", itemsToReap.size());
		StructuredLogger.addData("reapItemCount", itemsToReap.size());

		// Virtual folders are handled first. A folder id is replaced by the ids of the files it
		// held, so providers and the cache only see the expanded list.
		ReapVirtualFolderResult reapVirtualFolderResult = reapVirtualFolders(itemsToReap);
		if (reapVirtualFolderResult.getNumVirtualFolders() > 0) {
			reapVirtualFolderResult.logResult();

			m_logger.info("{} virtual folders in total, deleted {} virtual folders, {} errors and {} items to delete",
				reapVirtualFolderResult.getNumVirtualFolders(), reapVirtualFolderResult.getNumVirtualFolderDeleted(),
				reapVirtualFolderResult.getNumErrors(), reapVirtualFolderResult.getToDeleteIds().size());
		}

		long numDeleted = 0;
		long sizeOfDeleted = 0;
		long numErrors = 0;

		// keep a running tally of deletions for logging purposes
		HashMap<String, Long> numDeletedByProvider = new HashMap<>();
		HashMap<String, Long> sizeOfDeletedByProvider = new HashMap<>();
		HashMap<String, Long> numErrorsByProvider = new HashMap<>();

		// Partition yields consecutive views of the list. An empty list yields no blocks, so no
		// pool is created and nothing is deleted.
		List<List<SosItemIdentifier>> blocksById = Lists.partition(reapVirtualFolderResult.getToDeleteIds(), ID_BLOCK_SIZE);

		for (List<SosItemIdentifier> idList : blocksById) { // delete and clean up cache in blocks
			// A new pool is made for each block, with one thread per provider, so every provider
			// deletes the same block at the same time. The finally below shuts it down.
			final ExecutorService executor = Executors.newFixedThreadPool(m_providers.size());
			// The copy is taken on the calling thread. It can be null when no context is set,
			// which the task checks before restoring it.
			Map<String, String> loggingContext = MDC.getCopyOfContextMap();  // need this for the thread pool; running on a new thread means empty context
			try {
				// create a delete task for each provider
				long currNumDeleted = 0;
				long currSizeOfDeleted = 0;
				long currNumErrors = 0;
				List<Callable<DeleteListResult>> listtodeletes = new ArrayList<>();

				for (final AbstractProviderV2 provider : m_providers) {
					Callable<DeleteListResult> listTodelete = () -> {
						if(loggingContext != null) {
							MDC.setContextMap(loggingContext);
						}
						return provider.deleteList(m_type.getName(), idList);
					};
					listtodeletes.add(listTodelete);
				}

				// wait until all tasks finish
				List<Future<DeleteListResult>> futures = new ArrayList<>();

				try {
					// This blocks until every task has finished. The futures come back in the same
					// order as the providers.
					futures = executor.invokeAll(listtodeletes);
				} catch (InterruptedException ie) {
					// On interrupt, futures stays empty, so nothing is tallied for this block. The
					// flag is set again so the result reports interrupted.
					executor.shutdownNow();
					Thread.currentThread().interrupt();
					m_logger.error("reap is interrupted", ie);
					break;
				} catch (RejectedExecutionException re) {
					m_logger.error("All reaper tasks could not be executed.", re);
					// This skips the cache deletion for this block. The finally still shuts the
					// pool down.
					continue;
				}

				for (Future<DeleteListResult> f : futures) {
					String providerName = "";
					// check each provider's result status
					try {
						// This does not wait, since invokeAll returned only after all tasks
						// completed.
						DeleteListResult r = f.get();
						providerName = r.getProviderName();
						currNumDeleted = r.getNumDeleted();
						currSizeOfDeleted = r.getSizeOfDeleted();
						currNumErrors = r.getNumErrors();
						// Per-provider tallies are summed across blocks, keyed by the name the
						// provider reports in its result.
						numDeletedByProvider.put(providerName, numDeletedByProvider.getOrDefault(providerName, (long) 0) + currNumDeleted);
						sizeOfDeletedByProvider.put(providerName, sizeOfDeletedByProvider.getOrDefault(providerName, (long) 0) + currSizeOfDeleted);
						numErrorsByProvider.put(providerName, numErrorsByProvider.getOrDefault(providerName, (long) 0) + currNumErrors);
						numDeleted += currNumDeleted;
						sizeOfDeleted += currSizeOfDeleted;
						numErrors += currNumErrors;
					} catch (InterruptedException ie) {
						executor.shutdownNow();
						Thread.currentThread().interrupt();
						m_logger.info("reap is interrupted for {} : {}", m_type, providerName);
					} catch (CancellationException ce) {
						// A cancelled or failed provider task aborts the whole reap. The cache is
						// not cleared for this block, and later blocks are not attempted.
						m_logger.error("reap cancelled for {} : {}", m_type, providerName);
						// TODO: treat this task as a failure
						throw ce;
					} catch (ExecutionException ee) {
						m_logger.error("reap failed for {} : {}", m_type, providerName);
						// TODO: treat this task as a failure
						throw new RuntimeException(ee.getCause());
					}
				}
			}
			finally {
				executor.shutdown();
			}
			// This runs only after every provider has returned for the block, even when a provider
			// reported errors in its result. Only a thrown failure, an interrupt or a rejected
			// execution skips it.
			m_cache.deleteList(m_type.getName(), idList);
		}

		// log completion message (so we know how long it took) now that all threads have finished
		for (final AbstractProviderV2 p : m_providers) {
			// Tallies are looked up by p.getName(). A provider shows nonzero counts only if that
			// name equals the one in its DeleteListResult.
			String providerName = p.getName();
			m_logger.info("event=sos.provider.reap.end providerName={} type={} numDeleted={} sizeOfDeleted={} numErrors={}", providerName, m_type.getName(),
				numDeletedByProvider.getOrDefault(providerName, (long) 0), sizeOfDeletedByProvider.getOrDefault(providerName, (long) 0),
				numErrorsByProvider.getOrDefault(providerName, (long) 0));
		}

		// The item count is taken before virtual folders were expanded into their files.
		// Interrupted reflects this thread's flag at the end.
		final ReapResult reapResult = new ReapResult(itemsToReap.size(), numDeleted, sizeOfDeleted, numErrors, Thread.currentThread().isInterrupted(),
			reapVirtualFolderResult.getNumVirtualFolders(), reapVirtualFolderResult.getNumVirtualFolderDeleted(), reapVirtualFolderResult.getNumErrors());

		reapResult.logResult();

		return reapResult;
	}

	/**
	 * If this list of strings contains a null, returns a new list without any null or empty strings,
	 * logging a warning for each one removed. Otherwise the original list is returned.
	 *
	 * @param ids
	 *            The list to check for a null value.
	 * @param logger
	 *            The logger for warnings.
	 * @return A list without null values.
	 */
	static List<String> cleanNullsFromList(List<String> ids, Logger logger) {
		// contains(null) may itself throw for lists that reject nulls. Catching RuntimeException
		// sends that case, like an actual null, to the rebuild below.
		try {
			if (ids.contains(null)) {
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException re) {
			List<String> nonNullIds = new ArrayList<>();
			String previousItem = "(no previous item)";
			for (String id : ids) {
				// Empty strings are dropped too, but only when the list also holds a null;
				// otherwise they are returned untouched. For example, ["a", null, "", "b"] gives
				// ["a", "b"] with two warnings naming "a".
				if (id == null || id.isEmpty()) {
					logger.warn("ID list contains an unexpected null. The immediately previous ID in the list was {}.", previousItem);
				} else {
					// Only kept ids update previousItem, so each warning names the last non-empty
					// id before it.
					previousItem = id;
					nonNullIds.add(id);
				}
			}
			ids = nonNullIds;
		}
		return ids;
	}

	/**
	 * Get items that are eligible for reaping, mapped to their respective siteContext
	 * 
	 * @param siteContextList list of site contexts we are syncing
	 * @param typeName SOS type
	 * @return ISosSiteContext and UUID for each item to be reaped 
	 */
	private List<SosItemIdentifier> getItems(Collection<ISosSiteContext> siteContextList, String typeName) {
		List<SosItemIdentifier> itemsToReap;
		// A type implementing both interfaces always takes this path.
		if (m_type instanceof ISupportsListToDeleteItems) {
			final Collection<SosItemIdentifier> itemsToReapOldOrNewSupport = ((ISupportsListToDeleteItems) m_type).listToDeleteItems();

			// A null list aborts the reap instead of being treated as empty.
			if (itemsToReapOldOrNewSupport == null) {
				throw new RuntimeException(m_type + " failed to return a list of items");
			}

			// clean the Ids
			TypeListHelper listHelper = new TypeListHelper(m_type, 0);
			SiteContextMapper siteContextMapper = new SiteContextMapper(siteContextList, typeName);

			// Global types give every item the global site context. Other types have each item's
			// context resolved by the mapper.
			boolean isGlobalType = SiteIsolationHelper.isGlobalType(typeName);
			Collection<SosItemIdentifier> itemsToReapOldOrNewSupportClean = listHelper.cleanInvalidIdFromList(itemsToReapOldOrNewSupport);
			itemsToReap = itemsToReapOldOrNewSupportClean.stream().map(item -> 
			new SosItemIdentifier(isGlobalType ? SiteIsolationHelper.getGlobalSiteContext() : siteContextMapper.populateSiteContext(item.getSiteContext()), 
					item.getId())).collect(Collectors.toList());
		} else {
			final List<String> itemsToReapOld = ((ISupportsReaping) m_type).reapItems();

			if (itemsToReapOld == null) {
				throw new RuntimeException(m_type + " failed to return a list of items");
			}
			// Legacy ids carry no site, so each one gets the dummy site context.
			// reapVirtualFolders compares against that same instance by reference.
			List<String> cleanedItemsToReap = cleanNullsFromList(itemsToReapOld, m_logger);
			// Promote to v2 by assuming we can use dummy context with no site id.
			itemsToReap = cleanedItemsToReap.stream().map(id -> new SosItemIdentifier(SiteIsolationHelper.getDummySiteContext(), id)).collect(Collectors.toList());
		}
		return itemsToReap;
	}

	/**
	 * Deletes the virtual folders whose ids are in the ids list, replacing each deleted folder by the files it contained.
	 * 
	 * @param ids ID list to be reaped
	 * @return counts of virtual folders, deleted virtual folders and errors, plus the ids still to be deleted
	 */
	private ReapVirtualFolderResult reapVirtualFolders(List<SosItemIdentifier> ids) {

		List<SosItemIdentifier> toDeleteIds = new ArrayList<>();
		long numErrors = 0;
		long numVirtualFolderDeleted = 0;
		List<FolderIdentifierResponse> virtualFolders = null;
		Map<String, FolderIdentifierResponse> virtualFolderMap = new HashMap<>();

		try {
			virtualFolders = m_virtualFolderManager.listVirtualFolderIds(m_type.getName());
		} catch (Exception e) {
			m_logger.error("Failed to get list of virtual folders, type:{}", m_type.getName(), e);
			// A listing failure counts as one error and passes every id through unchanged, so
			// folder ids go to providers as ordinary items.
			return new ReapVirtualFolderResult(0, 0, 1, ids);
		}
		if (virtualFolders == null || virtualFolders.isEmpty()) {
			// When the type has no folders, the ids pass through unchanged with zero counts.
			return new ReapVirtualFolderResult(0, 0, 0, ids);
		}

		// toMap throws IllegalStateException if two folders share an id.
		virtualFolderMap = virtualFolders.stream().collect(Collectors.toMap(x -> x.getId(), x -> x));

		for (SosItemIdentifier id : ids) {
			// process virtual folder part
			if (virtualFolderMap.containsKey(id.getId())) {
				int siteId = virtualFolderMap.get(id.getId()).getSiteId();
				// Dummy contexts are matched by reference and skip this check. Any other context
				// whose site id differs from the folder's aborts the whole reap.
				if (id.getSiteContext() != SiteIsolationHelper.getDummySiteContext() && id.getSiteContext().getSiteId().get() != siteId) {
					m_logger.error("the site id from type does not match what is in virtual folder,site id in type:{} and site id in virtual folder:{}",
						id.getSiteContext().getSiteId().get(), siteId);
					throw new RuntimeException("the site id from type does not match what is in virtual folder!");
				}

				List<String> fileIds = null;
				try {
					// A failure here is counted, and the folder is then left in place with none
					// of its files queued.
					fileIds = m_virtualFolderManager.listFileIdsInVirtualFolder(m_type.getName(), id.getId(), siteId);
				} catch (Exception e) {
					m_logger.error("failed to get list of files under the virtual folder, type:{} id:{} siteId:{}", m_type.getName(), id.getId(), siteId,
						e);
					numErrors++;
					continue;
				}
				// The folder id itself is never queued. Only its files are, each carrying the
				// folder id's site context.
				if (m_virtualFolderHelper.deleteVirtualFolder(id)) {
					numVirtualFolderDeleted++;
					// for the deleted virtualfolders, add all the file ids under the virtual folder into toDeleteIds
					if (fileIds != null && !fileIds.isEmpty()) {
						List<SosItemIdentifier> fileIdItems = fileIds.stream().map(x -> new SosItemIdentifier(id.getSiteContext(), x))
							.collect(Collectors.toList());
						toDeleteIds.addAll(fileIdItems);
						m_logger.info("To be deleted files in virtual folder id:{}, file ids:{}", id, String.join(",", fileIds));
					}
				} else {
					// A folder that fails to delete is counted as an error, and neither it nor its
					// files are queued.
					numErrors++;
				}
			} else {
				toDeleteIds.add(id);
			}
		}

		// numVirtualFolders counts every folder listed for the type, not only those among the ids.
		return new ReapVirtualFolderResult(virtualFolders.size(), numVirtualFolderDeleted, numErrors, toDeleteIds);
	}

	/**
	 * Holds the outcome of reapVirtualFolders. toDeleteIds is the list that reap partitions into
	 * blocks.
	 */
	private class ReapVirtualFolderResult {
		private long m_numVirtualFolderDeleted = 0;
		private long m_numErrors = 0;
		private long m_numVirtualFolders = 0;
		private List<SosItemIdentifier> m_toDeleteIds = new ArrayList<>();

		public ReapVirtualFolderResult(long numVirtualFolders, long numVirtualFolderDeleted, long numErrors, List<SosItemIdentifier> toDeleteIds) {
			m_numVirtualFolders = numVirtualFolders;
			m_numVirtualFolderDeleted = numVirtualFolderDeleted;
			m_numErrors = numErrors;
			m_toDeleteIds = toDeleteIds;
		}

		public long getNumVirtualFolderDeleted() {
			return m_numVirtualFolderDeleted;
		}

		public long getNumErrors() {
			return m_numErrors;
		}

		public long getNumVirtualFolders() {
			return m_numVirtualFolders;
		}

		public List<SosItemIdentifier> getToDeleteIds() {
			return m_toDeleteIds;
		}

		public void logResult() {
			StructuredLogger.addData("numVirtualFolders", m_numVirtualFolders);
			// These keys are used as spelled. Changing them changes the structured log field
			// names.
			StructuredLogger.addData("numVirtaulFoldersDeleted", m_numVirtualFolderDeleted);
			StructuredLogger.addData("numFilesInVirtualFolderToDelete", m_toDeleteIds.size());
			StructuredLogger.addData("numVirtaulFolderErrors", m_numErrors);
		}
	}

}

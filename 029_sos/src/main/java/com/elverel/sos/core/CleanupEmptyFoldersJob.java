/*
 * Runs one empty-folder cleanup pass over every storage the registry's type configurations name,
 * whether as primary, secondary or cache. It resolves those names to registry objects, keeps only
 * those that implement the cleanup interface, calls each with the cutoff time, and sums their
 * deleted-folder, deleted-site and error counts. Provider and cache totals are logged separately
 * as structured data, and their merged sum is returned.
 */
package com.elverel.sos.core;

import com.google.common.base.Preconditions;
import com.elverel.sos.RegistryHelper;
import com.elverel.sos.TypeConfiguration;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.DeleteEmptySitesResult;
import com.elverel.sos.interfaces.ISupportsEmptyFoldersCleanup;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.nio.file.attribute.FileTime;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes empty folders across all active providers and caches that support empty folder cleanup.
 */
public class CleanupEmptyFoldersJob {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(CleanupEmptyFoldersJob.class);

  private final RegistryHelper m_registry;

  public CleanupEmptyFoldersJob(RegistryHelper registryHelper){
    Preconditions.checkArgument(registryHelper != null);
    m_registry = registryHelper;
  }

  @StructuredLogging(value = "sos.cleanUpEmptyFolders")
  @SosApmEvent("sos.cleanUpEmptyFolders")
  public DeleteEmptySitesResult cleanUpEmptyFolders(FileTime cutoffTime) {
    S_LOGGER.info("Started cleaning empty folders");

    // Sets remove names shared by several types, so each storage is cleaned at most once per pass.
    final HashSet<String> activeProviders  =  new HashSet<String>();
    final HashSet<String> activeCaches = new HashSet<String>();

    Map<String, TypeConfiguration> typeConfigurations = m_registry.getTypeConfigurations();

    for (TypeConfiguration type :typeConfigurations.values()) {
      activeProviders.add(type.getPrimary());
      activeProviders.addAll(type.getSecondaries());
      activeCaches .add(type.getCache());
    }

    // A name missing from the registry map yields null, which fails the instanceof test and is
    // dropped.
    final List<ISupportsEmptyFoldersCleanup> providersSupportsEmptyFoldersCleanup = activeProviders.stream()
      .map(name -> (AbstractProviderV2)m_registry.getProviders().get(name))
      .filter(provider -> provider instanceof ISupportsEmptyFoldersCleanup)
      .map(provider -> (ISupportsEmptyFoldersCleanup)provider)
      .collect(Collectors.toList());

    final List<ISupportsEmptyFoldersCleanup> cachesSupportsEmptyFoldersCleanup = activeCaches.stream()
      .map(name -> (AbstractCacheV2)m_registry.getCaches().get(name))
      .filter(cache -> cache instanceof ISupportsEmptyFoldersCleanup)
      .map(cache -> (ISupportsEmptyFoldersCleanup)cache)
      .collect(Collectors.toList());

    // Per-kind totals are kept apart so they can be logged separately before being merged.
    int providersTotalDeletedFolders = 0;
    int providersTotalDeletedSites = 0;
    int providersTotalErrors = 0;
    for (ISupportsEmptyFoldersCleanup provider : providersSupportsEmptyFoldersCleanup) {
      // Each storage is tried on its own so that one failure does not stop the rest; a call that
      // throws is logged and adds nothing to any total, including the error count.
      try {
        DeleteEmptySitesResult result = provider.deleteEmptyFolders(cutoffTime);
        providersTotalDeletedFolders += result.numDeletedFolders();
        providersTotalDeletedSites += result.numDeletedSites();
        providersTotalErrors += result.numErrors();
      } catch (Exception ex) {
        S_LOGGER.error("Cleanup for provider failed", ex);
      }
    }
    S_LOGGER.info("Cleanup for providers completed");

    int cachesTotalDeletedFolders = 0;
    int cachesTotalDeletedSites = 0;
    int cachesTotalErrors = 0;
    for (ISupportsEmptyFoldersCleanup cache : cachesSupportsEmptyFoldersCleanup) {
      try {
        DeleteEmptySitesResult result = cache.deleteEmptyFolders(cutoffTime);
        cachesTotalDeletedFolders += result.numDeletedFolders();
        cachesTotalDeletedSites += result.numDeletedSites();
        cachesTotalErrors += result.numErrors();
      } catch (Exception ex) {
        S_LOGGER.error("Cleanup for cache failed", ex);
      }
    }
    S_LOGGER.info("Cleanup for caches completed");

    // Records the per-kind totals on the current structured-logging operation.
    StructuredLogger.addData(
      "providersTotalDeletedFolders", providersTotalDeletedFolders,
      "providersTotalDeletedSites", providersTotalDeletedSites,
      "providersTotalErrors", providersTotalErrors,
      "cachesTotalDeletedFolders", cachesTotalDeletedFolders,
      "cachesTotalDeletedSites", cachesTotalDeletedSites,
      "cachesTotalErrors", cachesTotalErrors
    );

    // Merges both kinds: for example, 3 folders from providers and 2 from caches give 5.
    DeleteEmptySitesResult res = new DeleteEmptySitesResult(
      providersTotalDeletedFolders + cachesTotalDeletedFolders,
      providersTotalDeletedSites + cachesTotalDeletedSites,
      providersTotalErrors + cachesTotalErrors
    );

    return res;
  }
}

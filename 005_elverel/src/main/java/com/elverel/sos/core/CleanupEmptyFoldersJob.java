/*
 * Gathers the distinct provider and cache names used by the registry's type configurations and
 * resolves them to instances. It keeps only those that implement ISupportsEmptyFoldersCleanup and
 * calls deleteEmptyFolders on each with the same cutoff. Folder, site and error counts are summed
 * separately for providers and caches, reported to the structured log, then combined into one
 * result. A provider or cache whose cleanup throws is logged and skipped, so it adds nothing to
 * any total.
 */
package com.elverel.sos.core;

import com.google.common.base.Preconditions;
import com.elverel.sos.RegistryHelper;
import com.elverel.sos.TypeConfiguration;
import com.elverel.sos.apm.SosApmEvent;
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
 * Cleans up empty folders from providers and caches.
 */
public class CleanupEmptyFoldersJob {
    private final static Logger S_LOGGER = LoggerFactory.getLogger(CleanupEmptyFoldersJob.class);
    private final RegistryHelper m_registry;

    public CleanupEmptyFoldersJob(RegistryHelper registry) {
        // Guava's checkArgument throws IllegalArgumentException here, so a null registry fails at
        // construction rather than at the first cleanup run.
        Preconditions.checkArgument(registry != null);
        m_registry = registry;
    }

    /**
     * Iterates over all providers and caches and get folder deletion stats for each one.
     *
     * @param cutoffTime folders with this or older time are subject to delete if empty
     * @return total stats of total deleted folders
     */
    @StructuredLogging("sos.cleanUpEmptyFolders")
    @SosApmEvent("sos.cleanUpEmptyFolders")
    public DeleteEmptySitesResult cleanUpEmptyFolders(FileTime cutoffTime) {
        S_LOGGER.info("Started cleaning empty folders");

        // creating list of all potentially used providers and caches in order to run
        // the folder cleanup only for those which support this operation
        HashSet<String> providerNames = new HashSet<>();
        HashSet<String> cacheNames = new HashSet<>();

        Map<String, TypeConfiguration> typeConfigurations = m_registry.getTypeConfigurations();
        for (TypeConfiguration typeConfiguration : typeConfigurations.values()) {
            providerNames.add(typeConfiguration.getPrimary());
            providerNames.addAll(typeConfiguration.getSecondaries());
            cacheNames.add(typeConfiguration.getCache());
        }

        // instanceof is false for null, so this filter drops any lookup that returns null as well
        // as providers without cleanup support.
        List<ISupportsEmptyFoldersCleanup> providersSupportsEmptyFoldersCleanup = providerNames.stream()
                .map(providerName -> m_registry.getProviders().get(providerName))
                .filter(provider -> provider instanceof ISupportsEmptyFoldersCleanup)
                .map(provider -> (ISupportsEmptyFoldersCleanup) provider)
                .collect(Collectors.toList());

        List<ISupportsEmptyFoldersCleanup> cachesSupportsEmptyFoldersCleanup = cacheNames.stream()
                .map(cacheName -> m_registry.getCaches().get(cacheName))
                .filter(cache -> cache instanceof ISupportsEmptyFoldersCleanup)
                .map(cache -> (ISupportsEmptyFoldersCleanup) cache)
                .collect(Collectors.toList());

        int providersTotalDeletedFolders = 0;
        int providersTotalDeletedSites = 0;
        int providersTotalErrors = 0;
        // Each call has its own try block, so one failing provider does not stop the rest. Its
        // exception is not counted in providersTotalErrors, which only sums the numErrors values
        // that providers report.
        for (ISupportsEmptyFoldersCleanup provider : providersSupportsEmptyFoldersCleanup) {
            try {
                DeleteEmptySitesResult providerDeleteEmptySitesResult = provider.deleteEmptyFolders(cutoffTime);
                providersTotalDeletedFolders += providerDeleteEmptySitesResult.numDeletedFolders();
                providersTotalDeletedSites += providerDeleteEmptySitesResult.numDeletedSites();
                providersTotalErrors += providerDeleteEmptySitesResult.numErrors();
            }
            catch (Exception e) {
                S_LOGGER.error("Cleanup for provider failed", e);
            }
        }
        S_LOGGER.info("Cleanup for providers completed");

        int cachesTotalDeletedFolders = 0;
        int cachesTotalDeletedSites = 0;
        int cachesTotalErrors = 0;
        // Caches are cleaned only after every provider has been attempted, using the same per-item
        // isolation as the provider loop.
        for (ISupportsEmptyFoldersCleanup cache : cachesSupportsEmptyFoldersCleanup) {
            try {
                DeleteEmptySitesResult cacheDeleteEmptySitesResult = cache.deleteEmptyFolders(cutoffTime);
                cachesTotalDeletedFolders += cacheDeleteEmptySitesResult.numDeletedFolders();
                cachesTotalDeletedSites += cacheDeleteEmptySitesResult.numDeletedSites();
                cachesTotalErrors += cacheDeleteEmptySitesResult.numErrors();
            }
            catch (Exception e) {
                S_LOGGER.error("Cleanup for cache failed", e);
            }
        }
        S_LOGGER.info("Cleanup for caches completed");

        // The per-category totals go to the structured log as alternating key and value arguments.
        // The returned result only holds the combined sums.
        StructuredLogger.addData(
            "providersTotalDeletedFolders", providersTotalDeletedFolders,
            "providersTotalDeletedSites", providersTotalDeletedSites,
            "providersTotalErrors", providersTotalErrors,
            "cachesTotalDeletedFolders", cachesTotalDeletedFolders,
            "cachesTotalDeletedSites", cachesTotalDeletedSites,
            "cachesTotalErrors", cachesTotalErrors
        );

        // Each field adds the provider and cache totals. For example, 3 provider folders and 2
        // cache folders give numDeletedFolders 5.
        DeleteEmptySitesResult res = new DeleteEmptySitesResult(
                providersTotalDeletedFolders + cachesTotalDeletedFolders,
                providersTotalDeletedSites + cachesTotalDeletedSites,
                providersTotalErrors + cachesTotalErrors
        );

        return res;
    }
}

/*
 * Deletes everything one site has stored, across every storage backend the registry knows about.
 * Virtual folders go first through the registry's manager. Then each registered provider, and
 * after them each cache, is handled, but only those that implement site deletion. A failure in any
 * one step is logged and counted as a single error, and the remaining steps still run. Sizes,
 * counts and error totals are summed into one builder, while each storage's own result is kept in
 * a map keyed by its name. The totals are also attached to the structured log.
 */
package com.elverel.sos.core;

import com.google.common.base.Preconditions;
import com.elverel.sos.RegistryHelper;
import com.elverel.sos.SosUtils;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISiteDeletion;
import com.elverel.sos.interfaces.ISiteHandler;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLogging;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteHandler implements ISiteHandler {

    /**
     * Source of the virtual folder manager and of the provider and cache maps consulted on each
     * deletion.
     */
    private final RegistryHelper m_registry;

    private static final Logger S_LOGGER = LoggerFactory.getLogger( SiteHandler.class);

    public SiteHandler(RegistryHelper registryHelper) {
        Preconditions.checkArgument(registryHelper != null);
        m_registry = registryHelper;
    }

    @Override
    @StructuredLogging("sos.sitehandler.delete")
    @SosApmEvent("sos.sitehandler.delete")
    public SiteDeletionResult deleteSite(ISosSiteContext siteContext) {
        Preconditions.checkArgument( siteContext!=null, "site context is null");

        // An absent luid or id is logged as an empty string, so logging never fails on a partial
        // context.
        S_LOGGER.info("Site deletion started. siteLuid {}. siteId {}",
                      siteContext.getSiteLuid().isPresent() ? siteContext.getSiteLuid().get() : "",
                      siteContext.getSiteId().isPresent() ? siteContext.getSiteId().get() : "");
        SosUtils.addDataInStructuredLogger(siteContext); 
        SiteDeletionResult.Builder resBuilder = SiteDeletionResult.builder();

        // virtual folders are managed by the core
        try {
            // The manager's own error count is added to the total; if it throws instead, that
            // counts as exactly one error and deletion moves on to providers.
            SiteDeletionStorageResult deletedFolders = m_registry.getVirtualFolderManager().deleteSite(siteContext);
            resBuilder.withDeletedVirtualFolders(deletedFolders);
            resBuilder.addErrors(deletedFolders.getErrors());
            S_LOGGER.info("Virtual folders deletion completed");
        } catch ( Exception ex ) {
            S_LOGGER.warn("Virtual folders deletion failed", ex);
            resBuilder.addErrors(1);
        }
        
        // Get all the resources that could be deleted and start the process.
        List<AbstractProviderV2> providers = getProviders();
        Map<String, SiteDeletionStorageResult> resByProvider = new HashMap<String, SiteDeletionStorageResult>();
        for (AbstractProviderV2 abstractProvider : providers) {
           // The cast succeeds because getProviders keeps only instances of ISiteDeletion.
           delete(siteContext, (ISiteDeletion) abstractProvider, resBuilder, abstractProvider.getName(), resByProvider);
        }
        
        S_LOGGER.info("Deletion for providers completed");

        List<AbstractCacheV2> caches = getCaches();
        Map<String, SiteDeletionStorageResult> resByCache = new HashMap<String, SiteDeletionStorageResult>();
        for (AbstractCacheV2 abstractCache: caches) {
            // Caches are processed after every provider.
            delete(siteContext, (ISiteDeletion) abstractCache, resBuilder, abstractCache.getName(), resByCache);
        }
        S_LOGGER.info("Deletion for caches completed");

        // The per-storage maps go into the result alongside the sums already added during each
        // delete call.
        SiteDeletionResult res = resBuilder.withResultsByProvider(resByProvider)
                                           .withResultsByCache(resByCache)
                                           .build();
        
        StructuredLogger.addData("TotalSize", res.getTotalSize(),
                                 "TotalCount", res.getTotalCount(),
                                 "TotalErrors", res.getTotalErrors());
        
        S_LOGGER.info("Site deletion ended");
        return res;
    }

    private void delete( ISosSiteContext siteContext, 
                         ISiteDeletion storage, 
                         SiteDeletionResult.Builder totalResult,
                         String storageName,  
                         Map<String, SiteDeletionStorageResult> storageResult) {
        // Stays null if deleteSite throws, so the map then holds a null entry under that storage's
        // name.
        SiteDeletionStorageResult res = null;
        try {
            res = storage.deleteSite( siteContext );
            // Size and count are optional; only present values are added, so an absent value
            // contributes nothing rather than zero.
            if ( res.getSize().isPresent()  ) {
                totalResult.addSize(res.getSize().get());
            }
            if ( res.getCount().isPresent()) {
                totalResult.addCount(res.getCount().get());
            }
            totalResult.addErrors(res.getErrors());
        }  catch ( Exception ex ) {
            S_LOGGER.warn("site deletion failed for " + storageName, ex);
            // One error per failed storage, however much that storage had already removed.
            totalResult.addErrors(1);
        }
        // Storages with the same name share one map key, so the later result replaces the earlier
        // one; the totals still include both.
        storageResult.put(storageName, res);
    }
    
    private List<AbstractCacheV2> getCaches() {
        // Caches without site-deletion support are logged and left out, so they are never asked to
        // delete anything.
        return m_registry.getCaches().values().stream()
        .filter(cache -> {
            if ( cache instanceof ISiteDeletion) {
                S_LOGGER.info( cache.getName() + " added to the list of caches supporting site deletion");
                return true;
            } else {
                S_LOGGER.info( cache.getName() + " not added to the list of caches supporting site deletion");
                return false;
            } 
        }).collect(Collectors.toList());
    }

    private List<AbstractProviderV2> getProviders() {
        return m_registry.getProviders().values().stream()
                .filter(provider -> {
                    if ( provider instanceof ISiteDeletion ) {
                        S_LOGGER.info( provider.getName() + " added to the list of providers supporting site deletion");
                        return true;
                    } else {
                        S_LOGGER.info( provider.getName() + " not added to the list of providers supporting site deletion");
                        return false;
                    }
                }).collect(Collectors.toList());
    }
}

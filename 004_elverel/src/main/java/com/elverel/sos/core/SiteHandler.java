/*
 * Deletes all stored data for one site across the registry's virtual folder manager, providers and
 * caches, and returns totals together with per-store results. deleteSite runs through two nested
 * layers of around advice: the APM aspect, then the structured-logging aspect, then
 * deleteSiteBody. Each layer is entered through an AroundClosure that carries the handler, the
 * context and one shared join point. A failure in any single store counts as one error, and
 * deletion continues with the remaining stores. The static join point is set by the class's static
 * initializer before any call can run.
 */
package com.elverel.sos.core;

import com.google.common.base.Preconditions;
import com.elverel.sos.RegistryHelper;
import com.elverel.sos.SosUtils;
import com.elverel.sos.apm.SosApmEvent;
import com.elverel.sos.apm.SosApmEventAspect;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISiteDeletion;
import com.elverel.sos.interfaces.ISiteHandler;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.utils.TransactionUtils;
import com.elverel.utils.logging.StructuredLogger;
import com.elverel.utils.logging.StructuredLoggerAspect;
import com.elverel.utils.logging.StructuredLogging;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteHandler implements ISiteHandler {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(SiteHandler.class);
    /**
     * The source of the virtual folder manager, providers and caches; it must be non-null.
     */
    private final RegistryHelper m_registry;

    public SiteHandler(RegistryHelper registry) {
        Preconditions.checkArgument(registry != null);
        m_registry = registry;
    }

    @Override
    @StructuredLogging("sos.sitehandler.delete")
    @SosApmEvent("sos.sitehandler.delete")
    public SiteDeletionResult deleteSite(ISosSiteContext siteContext) {
        try {
            // runs the APM aspect, which proceeds into the structured logging aspect and then the body
            JoinPoint joinPoint = Factory.makeJP(deleteSiteJoinPoint, this, this, siteContext);
            SosApmEventAspect aspect = SosApmEventAspect.aspectOf();
            AroundClosure closure = new DeleteSiteWithLoggingClosure(new Object[] { this, siteContext, joinPoint });
            // Turns the closure into a ProceedingJoinPoint; when the APM aspect proceeds,
            // DeleteSiteWithLoggingClosure.run is called, which enters the logging layer.
            ProceedingJoinPoint proceedingJoinPoint = closure.linkStackClosureAndJoinPoint(69648);
            Object result;
            try {
                result = aspect.run(proceedingJoinPoint);
                // unlink runs on both the success path and the failure path, so the closure is
                // always removed from the join point's closure stack, even when advice throws.
                closure.unlink();
            } catch (Throwable e) {
                closure.unlink();
                throw e;
            }
            return (SiteDeletionResult) result;
        } catch (Throwable t) {
            // rethrow lets any Throwable, including checked ones raised through aspect.run, leave
            // unchanged; the throw keyword here only satisfies the return type.
            throw rethrow(t);
        }
    }

    /**
     * Adds one store's size and count (when present) and its error count to the shared builder.
     * For example, size 100, count 3 and errors 0 add 100, 3 and 0. If the store throws, the
     * failure is logged and counted as one error.
     */
    private void delete(ISosSiteContext siteContext, ISiteDeletion siteDeletion, SiteDeletionResult.Builder resBuilder,
            String name, Map<String, SiteDeletionStorageResult> resultList) {
        SiteDeletionStorageResult result = null;
        try {
            result = siteDeletion.deleteSite(siteContext);
            if (result.getSize().isPresent()) {
                resBuilder.addSize(result.getSize().get());
            }
            if (result.getCount().isPresent()) {
                resBuilder.addCount(result.getCount().get());
            }
            resBuilder.addErrors(result.getErrors());
        } catch (Exception ex) {
            S_LOGGER.warn("site deletion failed for " + name, ex);
            resBuilder.addErrors(1);
        }
        // A store that threw is still recorded, with a null result; a repeated name replaces the
        // earlier entry in the map.
        resultList.put(name, result);
    }

    private List<AbstractCacheV2> getCaches() {
        // Keeps only caches that implement ISiteDeletion and logs each decision; the list is
        // rebuilt on every deletion.
        return m_registry.getCaches().values().stream().filter(cache -> {
            if (cache instanceof ISiteDeletion) {
                S_LOGGER.info(cache.getName() + " added to the list of caches supporting site deletion");
                return true;
            }
            S_LOGGER.info(cache.getName() + " not added to the list of caches supporting site deletion");
            return false;
        }).collect(Collectors.toList());
    }

    private List<AbstractProviderV2> getProviders() {
        return m_registry.getProviders().values().stream().filter(provider -> {
            if (provider instanceof ISiteDeletion) {
                S_LOGGER.info(provider.getName() + " added to the list of providers supporting site deletion");
                return true;
            }
            S_LOGGER.info(provider.getName() + " not added to the list of providers supporting site deletion");
            return false;
        }).collect(Collectors.toList());
    }

    /**
     * Describes the execution of the public deleteSite method; deleteSite combines this with the
     * runtime target and argument to build its join point.
     */
    static private void initJoinPoints() {
        Factory factory = new Factory("SiteHandler.java", SiteHandler.class);
        deleteSiteJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSite",
                        "com.elverel.sos.core.SiteHandler",
                        "com.elverel.sos.interfaces.ISosSiteContext", "siteContext", "",
                        "com.elverel.sos.core.SiteDeletionResult"),
                62);
    }

    /**
     * Assigned by the static initializer at the end of the class.
     */
    private static JoinPoint.StaticPart deleteSiteJoinPoint;

    /**
     * The innermost layer, reached through DeleteSiteBodyClosure.run.
     */
    static final SiteDeletionResult deleteSiteBody(SiteHandler _self, ISosSiteContext siteContext,
            JoinPoint thisJoinPoint) {
        
        Preconditions.checkArgument(siteContext != null, "site context is null");
        
        // Checked before any store is touched.
        TransactionUtils.validateNoActiveTransaction("SiteHandler.deleteSite");

        // A missing luid or id is logged as an empty string rather than failing here.
        S_LOGGER.info("Site deletion started. siteLuid {}. siteId {}",
                siteContext.getSiteLuid().isPresent() ? siteContext.getSiteLuid().get() : "",
                siteContext.getSiteId().isPresent() ? siteContext.getSiteId().get() : "");
        SosUtils.addDataInStructuredLogger(siteContext);
        SiteDeletionResult.Builder resBuilder = SiteDeletionResult.builder();
        try {
            // virtual folders are deleted first, then providers, then caches
            SiteDeletionStorageResult deletedFolders = _self.m_registry.getVirtualFolderManager().deleteSite(siteContext);
            resBuilder.withDeletedVirtualFolders(deletedFolders);
            // A failed virtual folder deletion adds one error and does not stop providers or
            // caches.
            resBuilder.addErrors(deletedFolders.getErrors());
            S_LOGGER.info("Virtual folders deletion completed");
        } catch (Exception ex) {
            S_LOGGER.warn("Virtual folders deletion failed", ex);
            resBuilder.addErrors(1);
        }

        List<AbstractProviderV2> providers = _self.getProviders();
        Map<String, SiteDeletionStorageResult> resByProvider = new HashMap<String, SiteDeletionStorageResult>();
        for (AbstractProviderV2 provider : providers) {
            // The cast holds because getProviders keeps only ISiteDeletion instances.
            _self.delete(siteContext, (ISiteDeletion) provider, resBuilder, provider.getName(), resByProvider);
        }
        S_LOGGER.info("Deletion for providers completed");

        List<AbstractCacheV2> caches = _self.getCaches();
        Map<String, SiteDeletionStorageResult> resByCache = new HashMap<String, SiteDeletionStorageResult>();
        for (AbstractCacheV2 cache : caches) {
            _self.delete(siteContext, (ISiteDeletion) cache, resBuilder, cache.getName(), resByCache);
        }
        S_LOGGER.info("Deletion for caches completed");

        // The totals come from the builder's accumulated sizes, counts and errors.
        SiteDeletionResult res = resBuilder.withResultsByProvider(resByProvider).withResultsByCache(resByCache)
                .build();

        StructuredLogger.addData("TotalSize", res.getTotalSize(), "TotalCount", res.getTotalCount(), "TotalErrors",
                res.getTotalErrors());
        S_LOGGER.info("Site deletion ended");
        return res;
    }

    /**
     * The middle layer: it wraps deleteSiteBody in a DeleteSiteBodyClosure, reuses the same join
     * point, and runs it under StructuredLoggerAspect.runWithLogging.
     */
    static final SiteDeletionResult deleteSiteWithLogging(SiteHandler _self, ISosSiteContext siteContext,
            JoinPoint thisJoinPoint) throws Throwable {
        StructuredLoggerAspect aspect = StructuredLoggerAspect.aspectOf();
        AroundClosure closure = new DeleteSiteBodyClosure(new Object[] { _self, siteContext, thisJoinPoint });
        ProceedingJoinPoint proceedingJoinPoint = closure.linkStackClosureAndJoinPoint(69648);
        Object result;
        try {
            result = aspect.runWithLogging(proceedingJoinPoint);
            closure.unlink();
        } catch (Throwable e) {
            closure.unlink();
            throw e;
        }
        return (SiteDeletionResult) result;
    }

    /**
     * Because of erasure, the cast to T performs no check, and T is inferred as an unchecked type
     * at the call site. As a result, t is thrown as it is, with no wrapping and no throws clause
     * on the caller.
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t; // rely on vacuous cast
    }

    static {
        // Runs when the class loads, so deleteSiteJoinPoint is set before deleteSite first uses
        // it.
        initJoinPoints();
    }
}

package com.vallalor.siteisolation;

import com.elverel.siteisolation.ICrossSiteQueryHandler;
import com.vallalor.siteisolation.interfaces.ICrossSiteContext;
import com.vallalor.siteisolation.utils.SiteIsolationQueryHandlerUtils;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Handler that allows multi-site (or cross-site) queries.
 */
@Component
public final class CrossSiteQueryHandler implements ICrossSiteQueryHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private static final String QUERY_HANDLER_NAME = "CROSS_SITE_QUERY_HANDLER";
    private static final String QUERY_HANDLER_NAME_RESTORE = QUERY_HANDLER_NAME + "_RESTORE";


    private SiteIsolationCore m_siteIsolationCore;

    @Autowired
    public CrossSiteQueryHandler(SiteIsolationCore siteIsolationCore) {
        m_siteIsolationCore = siteIsolationCore;
        SiteIsolationThreadLocal.unset();
    }

    @Override
    public <T> T makeCrossSiteQuery(String reason, Supplier<T> supplier) {
        return makeCrossSiteQueryLogic(reason, supplier);
    }

    @Override
    public <T> T makeCrossSiteQueryThrowsException(String reason, Callable<T> callable) throws Exception {
        // The supplier form cannot throw checked exceptions. So the callable's exception is caught
        // inside, stored, and rethrown only after makeCrossSiteQueryLogic has run its finally
        // block. The caller therefore sees it with the thread context already restored.
        AtomicReference<Exception> savedException = new AtomicReference<>(null);
        // Use an atomic reference to record whether an exception was thrown in the lambda stage or not
        // The lambda here has to return a type T
        T retVal = makeCrossSiteQueryLogic(reason, () -> {
            try {
                return callable.call();
            } catch (Exception e) {
                savedException.set(e);
                // The exception is swallowed here, so isSuccess still becomes true. The cache
                // flush and database update after the query then run even when the callable
                // failed.
                return null;
            }
        });

        if (savedException.get() != null)
            throw savedException.get();

        return retVal;
    }

    /**
     * Only the outermost call on a thread escalates and restores. A nested call on a thread that
     * is already cross-site runs the supplier without touching the cache, the context or the
     * database.
     */
    private <T> T makeCrossSiteQueryLogic(String reason, Supplier<T> supplier) {
        // This throws IllegalArgumentException for a null, empty or whitespace-only reason, before
        // any state is touched.
        Assert.hasText(reason, "makeCrossSiteQuery's \"reason\" argument is not optional.");

        boolean wasPrivilegeEscalatedByThisCall = false;
        boolean isSuccess = false;
        try {
            logQueryDebug(reason);
            ICrossSiteContext sc = SiteIsolationThreadLocal.getContext();
            // don't clobber the site info if we are already in a cross site query.
            if (sc.isCurrentThreadCrossSite()) {
                // we are ok just continuing on our merry way here.
                return supplier.get();
            }
            else {
                // this is a transition from single to cross site
                // as such, we want to flush the cache before the operation
                m_siteIsolationCore.flushHibernateCache();

                // This is set before the context changes. If setting the context or the database
                // state throws, the finally block still unsets the thread context.
                wasPrivilegeEscalatedByThisCall = true;
                setCrossSiteContext();
                m_siteIsolationCore.setCurrentSiteIsolationStateInDatabase();
                T r = supplier.get();
                isSuccess = true;
                return r;
            }
        }
        finally {
            // unset the site if this particular method changed the state
            if (wasPrivilegeEscalatedByThisCall) {
                // This runs whether or not the supplier succeeded, so the thread never stays
                // cross-site after the outermost call.
                SiteIsolationThreadLocal.unset();
                // Only flush the cache when the query succeeded; the DB state leaves cross-site
                // either way.

                if (isSuccess) {
                    m_siteIsolationCore.flushHibernateCache();
                    // also update the DB state
                    m_siteIsolationCore.setCurrentSiteIsolationStateInDatabase();
                } else {
                    // The transaction may be aborted and refuse the write; the supplier's
                    // exception is then the one the caller gets.
                    try {
                        m_siteIsolationCore.setCurrentSiteIsolationStateInDatabase();
                    } catch (RuntimeException e) {
                        LOGGER.warn("Could not restore the site isolation state after a failed cross-site query", e);
                    }
                }
            }
        }
    }

    private static void setCrossSiteContext() {
        CrossSiteContext crossSiteContext = new CrossSiteContext(true);
        SiteIsolationThreadLocal.setContext(crossSiteContext);
    }


    private static void logQueryDebug(String reason) {
        if (LOGGER.isTraceEnabled())
            LOGGER.trace(SiteIsolationQueryHandlerUtils.generateCrossSiteQueryLogStatement(reason));
    }
}

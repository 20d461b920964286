package com.vallalor.siteisolation;

import com.elverel.siteisolation.ISingleSiteQueryHandler;
import com.elverel.siteisolation.IThrowingRunnable;

import java.lang.invoke.MethodHandles;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@code ISingleSiteQueryHandler} implementation.
 */
@Component
public class SingleSiteQueryHandler implements ISingleSiteQueryHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final SiteIsolationCore m_siteIsolationCore;

    private final SiteContextProviderRegistryService m_siteContextProviderRegistryService;

    private SiteContextTranslator m_siteContextTranslator;

    @Autowired
    public SingleSiteQueryHandler(SiteIsolationCore siteIsolationCore,
                                  SiteContextProviderRegistryService siteContextProviderRegistryService,
                                  SiteContextTranslator siteContextTranslator) {
        this.m_siteIsolationCore = siteIsolationCore;
        this.m_siteContextProviderRegistryService = siteContextProviderRegistryService;
        this.m_siteContextTranslator = siteContextTranslator;
    }

    @Override
    public void makeSingleSiteQuery(String siteLuid, Runnable runnable) {
        makeSingleSiteQueryLogic(siteLuid, () -> {runnable.run(); return null;});  // Adapt runnable to a lambda-function that returns null so that it can use the singleSiteQueryLogic
    }

    @Override
    public void makeSingleSiteQuery(int siteId, Runnable runnable) {
        makeSingleSiteQueryLogic(siteId, () -> {runnable.run(); return null;});
    }

    @Override
    public void makeSingleSiteQueryThrowsException(String siteLuid, IThrowingRunnable runnable) throws Exception {
        makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteLuid), () -> {runnable.run(); return null;});
    }

    @Override
    public void makeSingleSiteQueryThrowsException(int siteId, IThrowingRunnable runnable) throws Exception {
        makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteId), () -> {runnable.run(); return null;});
    }

    @Override
    public <T> T makeSingleSiteQuery(String siteLuid, Supplier<T> supplier) {
        return makeSingleSiteQueryLogic(siteLuid, supplier);
    }

    @Override
    public <T> T makeSingleSiteQuery(int siteId, Supplier<T> supplier) {
        return makeSingleSiteQueryLogic(siteId, supplier);
    }

    @Override
    public <T> T makeSingleSiteQuery(int siteId, String siteLuid, Supplier<T> supplier) {
        return makeSingleSiteQueryLogic(new SiteContext(siteId, siteLuid), supplier);
    }

    @Override
    public void makeSingleSiteQuery(int siteId, String siteLuid, Runnable runnable) {
        makeSingleSiteQueryLogic(new SiteContext(siteId, siteLuid), () -> {runnable.run(); return null;});
    }

    @Override
    public <T> T makeSingleSiteQueryThrowsException(String siteLuid, Callable<T> callable) throws Exception {
        return makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteLuid), callable);
    }

    @Override
    public <T> T makeSingleSiteQueryThrowsException(int siteId, Callable<T> callable) throws Exception {
        return makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteId), callable);
    }

    @Override
    public <T> T makeSingleSiteQueryThrowsException(Integer siteId, String siteLuid, Callable<T> callable) throws Exception {
        return makeSingleSiteQueryThrowsExceptionLogic(new SiteContext(siteId, siteLuid), callable);
    }

    /**
     * This clears only the calling thread's single-site context. Cross-site state is left as it
     * is.
     */
    public void clearThreadLocalSiteContext() {
        SiteContextProvider.unset();
    }

    /**
     * This uses the same catch-and-rethrow as the cross-site handler. Because the wrapped supplier
     * returns normally, success is true. The cache flush and the database update in the finally
     * block therefore still run when the callable threw.
     */
    private <T> T makeSingleSiteQueryThrowsExceptionLogic(ISiteContext siteContext, Callable<T> callable) throws Exception {
         // Use an atomic reference to record whether an exception was thrown in the lambda stage or not
        AtomicReference<Exception> savedException = new AtomicReference<>(null);
        // The lambda here has to return a type T
        T retVal = makeSingleSiteQueryLogic(siteContext, () -> {
            try {
                return callable.call();
            } catch (Exception e) {
                savedException.set(e);
                return null;
            }
        });
        if (savedException.get() != null)
            throw savedException.get();

        return retVal;
    }

    private <T> T makeSingleSiteQueryLogic(String siteLuid, Supplier<T> supplier) {
        return makeSingleSiteQueryLogic(new SiteContext(siteLuid), supplier);
    }

    private <T> T makeSingleSiteQueryLogic(int siteId, Supplier<T> supplier) {
        return makeSingleSiteQueryLogic(new SiteContext(siteId), supplier);
    }

    /**
     * Nested calls for the same site reuse the outer context. A call made from a cross-site thread
     * switches to the single site and restores cross-site afterwards. A different site nested
     * inside a single-site call is rejected.
     */
    private <T> T makeSingleSiteQueryLogic(ISiteContext siteContext, Supplier<T> supplier) {
        // A context carrying neither identifier is rejected before any state is recorded or
        // changed.
        if (!siteContext.isSiteIdPresent() && !siteContext.isSiteLuidPresent())
            throw new IllegalArgumentException("Neither Site ID not Site LUID is set. Site ID must be non-0 positive integer and Site LUID must be non-null/non-empty string.");

        log();

        // This snapshot is taken before anything changes. Every restore decision in the finally
        // block compares against it.
        SiteIsolationStateRecorder recordedOldState = new SiteIsolationStateRecorder(m_siteContextProviderRegistryService);

        // This runs before the try block. A mismatch therefore throws while nothing has been
        // changed and nothing needs restoring.
        checkIfSingleSiteContextIsSame(recordedOldState, siteContext);

        // Don't want to repeat this check in every subsequent method, so get missing identifiers up front
        siteContext = m_siteContextTranslator.populateMissingIdentifiers(siteContext);

        boolean success = false;
        try
        {
            // This is inside the try block so that the finally block puts the cross-site context
            // back even if a later step fails.
            resetCrossSiteStateIfNecessary(recordedOldState);

            // The database write is skipped when the recorded state already matches, as in a
            // nested query for the same site.
            setSingleSiteContextInDBIfNecessary(recordedOldState, siteContext);

            T r = supplier.get();
            success = true;
            return r;
        }
        finally
        {
            // The cache is flushed only after the supplier returned normally.
            if (success)
                m_siteIsolationCore.flushHibernateCache();

            // First: clear the context unless the recorded one is the same as the new one
            setRecordedSingleSiteContextIfPresent(recordedOldState, siteContext);

            // next if we were cross-site, then restore the cross site state.
            if (recordedOldState.isCrossSite())
                SiteIsolationThreadLocal.setContext(new CrossSiteContext(true));

            // This comes after the thread contexts are restored, so the database is written with
            // the outer state. It is written only if this call had changed it. After a failed
            // supplier the transaction may be aborted and refuse the write; the supplier's
            // exception is then the one the caller gets.
            if (!recordedOldState.isDatabaseInDesiredSingleSiteContextState(siteContext)) {
                try {
                    m_siteIsolationCore.setCurrentSiteIsolationStateInDatabase();
                } catch (RuntimeException e) {
                    if (success)
                        throw e;
                    LOGGER.warn("Could not restore the site isolation state after a failed single-site query", e);
                }
            }
        }
    }

    /**
     * The new site context passed in when retrieving resources should remain the same across nested query calls.
     * Otherwise you end up with hard to debug results. If the context isn't the same, this case is not supported and
     * an exception is thrown. */
    private void checkIfSingleSiteContextIsSame(SiteIsolationStateRecorder recordedOldState, ISiteContext newSiteContext) {

        String logMessage = "Existing Single Site Context is different from the new context used in SingleSiteQueryHandler, which is not supported. Old context: %s. New Context: %s";
        // Any site may be entered from a cross-site thread. Only a different single-site context
        // set earlier is refused.
        if (!recordedOldState.isCrossSite() && recordedOldState.wasDifferentSingleSiteContextSet(newSiteContext)) {
            Optional<ISiteContext> oldContext = recordedOldState.getRecordedSiteContext();
            if (LOGGER.isTraceEnabled() && oldContext.isPresent()) {
                LOGGER.trace(String.format(logMessage, oldContext.get(), newSiteContext));
            }
            // The exception text uses toLogString. The trace line above uses toString, which may
            // include the origin stack trace.
            throw new UnsupportedOperationException(String.format(logMessage, oldContext.map(ISiteContext::toLogString).orElse("(empty)"), newSiteContext.toLogString()));
        }
        // This is informational only: no earlier single-site context existed on this thread.
        if (!recordedOldState.getRecordedSiteContext().isPresent()) {
            LOGGER.debug(String.format(logMessage, "(empty)", newSiteContext.toLogString()));
        }
    }

    private void setSingleSiteContextInDBIfNecessary(SiteIsolationStateRecorder recordedOldState, ISiteContext siteContext) {

        // Checks if the site id getting set here is different than what is in the thread or db - rather than hit the db.
        if (!recordedOldState.isDatabaseInDesiredSingleSiteContextState(siteContext))
        {
            // Set the context for the db here.
            SiteContextProvider.setContext(siteContext);
            // Set the new state in database only if we changed the status
            m_siteIsolationCore.setCurrentSiteIsolationStateInDatabase();
        }
    }

    /**
     * A nested call for the same site leaves the outer query's context in place. Any other case
     * clears it.
     */
    private void setRecordedSingleSiteContextIfPresent(SiteIsolationStateRecorder stateRecorder, ISiteContext newSiteContext) {
        if (!stateRecorder.isRecordedSingleSiteContextSameAsNewContext(newSiteContext)) {
            SiteContextProvider.unset();
        }
    }

    private void resetCrossSiteStateIfNecessary(SiteIsolationStateRecorder stateRecorder) {
        // clear the multi site (cross-site) state so that it doesn't overwrite the single site restored in hibernate cache.
        if (stateRecorder.isCrossSite()) {
            // The cross-site context is unset before the flush, so the flush runs with cross-site
            // state already cleared.
            SiteIsolationThreadLocal.unset();
            // flush proactively again to prevent it from over-writing the current site query
            m_siteIsolationCore.flushHibernateCache();
        }
    }


    /**
     * Helper method to write some basic log messages surrounding the intent of the query. Useful with a STL callstack
     * to determine how this is being called instead of writing massive log statements all over our system.
     */
    private static void log()
    {
        // Walking the stack is costly, so it is done only when trace logging is on.
        if (LOGGER.isTraceEnabled()) {
            StackTraceElement caller = null;
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement e : stackTraceElements)
            {
                // skip self-referential meta-data
                if (e.getMethodName().equals("getStackTrace") || e.getClassName().equals(MethodHandles.lookup().lookupClass().getName()))
                    continue;

                caller = e;
                break;
            }

            // Java assertions run only when enabled with -ea.
            assert(caller != null);
            LOGGER.trace("Making single-site query from {}::{} at {}.", caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
        }

    }
}

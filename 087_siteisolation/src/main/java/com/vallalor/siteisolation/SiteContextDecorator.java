package com.vallalor.siteisolation;

import com.vallalor.threadutils.ICallableDecorator;
import com.vallalor.threadutils.IRunnableDecorator;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauRuntimeException;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.lang.invoke.MethodHandles;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for implementing the site isolation framework semantics with the
 * multi-threading framework.
 * The overriding behavior is to propagate the site isolation context set in a parent thread
 * to the child runnable object.
 *
 * This class is a singleton.
 *
 * This is implemented as an IRunnableDecorator for general runnables, and an ICallableDecorator for callables.
 */
@Component
public class SiteContextDecorator implements IRunnableDecorator, ICallableDecorator {

    private SiteContextProviderRegistryService m_siteContextProviderRegistryService;

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());


    @Autowired
    public SiteContextDecorator(SiteContextProviderRegistryService siteContextProviderRegistryService) {
        this.m_siteContextProviderRegistryService = siteContextProviderRegistryService;
    }

    /**
     * Wrap a runnable job with the settings in the current thread.
     *
     * If there is no site context in the current thread, it will not set a site context.
     * @param runnable job to be wrapped
     * @return job that includes initialization and cleanup of site context for the new thread.
     */
    @Override
    public Runnable apply(Runnable runnable) {
        return new RunnableWithSiteContext(runnable);
    }

    /**
     * Wrap a callable job with the settings in the current thread.
     *
     * If there is no site context in the current thread, it will not set a site context.
     * @param callable job to be wrapped
     * @return job that includes initialization and cleanup of site context for the new thread.
     */
    @Override
    public <T> Callable<T> wrapCallable(final Callable<T> callable) {
        return new CallableWithSiteContext<T>(callable);
    }

    /**
     * Nested class for encapsulating the logic pattern: Initialize thread with site context, and cleanup soon after.
     * It also enhances the exceptions thrown with additional stack traces.
     */
    private class RunnableWithSiteContext implements Runnable
    {
        private final Runnable m_job;
        private Optional<ISiteContext> m_siteContext;
        private final RuntimeException m_parentException;

        RunnableWithSiteContext(Runnable job)
        {
            m_job = Objects.requireNonNull(job);
            // The context is read on the submitting thread when the job is wrapped, not when it
            // runs. The worker gets the parent's context as of wrapping.
            m_siteContext = m_siteContextProviderRegistryService.getSiteContextFromFirstValidContext();
            // This is created at wrap time so its stack trace is the parent thread's. On failure
            // it is attached with the worker's exception as its cause.
            m_parentException = new RuntimeException("Including parent stacktrace");
            logIfSiteContextIsMissing(m_siteContext);
        }

        @Override
        public void run()
        {
            try
            {
                // Only the single-site provider context is set on the worker thread here. When
                // none was captured, nothing is set.
                m_siteContext.ifPresent(SiteContextProvider::setContext);
                m_job.run();
            } catch (Exception e) {
                // initCause succeeds only once per Throwable. If the same wrapper fails a second
                // time, IllegalStateException is thrown here instead.
                m_parentException.initCause(e);
                // The status info of the outermost exception is kept. Otherwise a generic internal
                // system error is reported.
                throw new TableauRuntimeException(e.getMessage(),
                        ServerStatusInfo.getOutermostStatusInfo(e)
                                .orElse(new ServerStatusInfo(new TableauErrorCode(2009319135), TableauErrorSource.System, TableauStatusCode.INTERNAL)),
                        m_parentException);
            } finally {
                // This always clears the context, even when none was set. A pooled worker thread
                // then never carries a site context into its next job.
                SiteContextProvider.unset();
            }
        }
    }

    /**
     * Nested class for encapsulating the logic pattern: Initialize thread with site context, and cleanup soon after.
     * It also enhances the exceptions thrown with additional stack traces.
     */

    private class CallableWithSiteContext<T> implements Callable<T>
    {
        private final Callable<T> m_job;
        private Optional<ISiteContext> m_siteContext;
        private final RuntimeException m_parentException;

        CallableWithSiteContext(Callable<T> job)
        {
            m_job = Objects.requireNonNull(job);
            m_siteContext = m_siteContextProviderRegistryService.getSiteContextFromFirstValidContext();
            m_parentException = new RuntimeException("Including parent stacktrace");
            logIfSiteContextIsMissing(m_siteContext);
        }

        @Override
        public T call() throws Exception
        {
            try
            {
                m_siteContext.ifPresent(SiteContextProvider::setContext);
                return m_job.call();
            } catch (Exception e) {
                // Checked exceptions are converted too. Callers see the original exception only as
                // the cause of the parent-trace exception.
                m_parentException.initCause(e);
                throw new TableauRuntimeException(e.getMessage(),
                        ServerStatusInfo.getOutermostStatusInfo(e)
                                .orElse(new ServerStatusInfo(new TableauErrorCode(2009319135), TableauErrorSource.System, TableauStatusCode.INTERNAL)),
                        m_parentException);
            } finally {
                // This is the same unconditional cleanup as in the runnable wrapper.
                SiteContextProvider.unset();
            }
        }
    }

    private static void logIfSiteContextIsMissing(Optional<ISiteContext> siteContext)
    {
        if (!siteContext.isPresent())
            LOGGER.trace("No site context present. This only matters if you see an \"Unrecognized configuration parameter 'tableau.site_id'\" "
                    + "error subsequently in the thread started here.", new Throwable());
        else if (LOGGER.isTraceEnabled())
            LOGGER.trace("Site Context info: {}", siteContext.get().toLogString());
    }

}

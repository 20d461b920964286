/*
 * Keeps one cross-site context per thread, which is a fresh CrossSiteContext the first time a
 * thread reads it. Callers replace it with setContext, read it with getContext and clear it with
 * unset, and each call logs the thread ID at trace level.
 */
package com.vallalor.siteisolation;

import com.vallalor.siteisolation.interfaces.ICrossSiteContext;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteIsolationThreadLocal {
    private static final Logger LOGGER = LoggerFactory.getLogger(
        MethodHandles.lookup().lookupClass()
    );

    /**
     * initialValue runs on a thread's first get and again after remove, so getContext returns null
     * only if null was passed to setContext.
     */
    public static final ThreadLocal<ICrossSiteContext> THREAD_LOCAL_CONTEXT = new ThreadLocal<ICrossSiteContext>() {
        @Override
        protected CrossSiteContext initialValue() {
            return new CrossSiteContext();
        }
    };

    public static void setContext(ICrossSiteContext crossSiteContext) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("SiteIsolationThreadLocal[ThreadID: {}]: Setting context: {}",
                         Thread.currentThread().getId(), crossSiteContext);
        }
        THREAD_LOCAL_CONTEXT.set(crossSiteContext);
    }

    public static void unset() {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("SiteIsolationThreadLocal[ThreadID: {}]: Unsetting context.", Thread.currentThread().getId());
        }
        // remove is used instead of set(null), so the next getContext on this thread builds a new
        // default context rather than returning null or the old one.
        THREAD_LOCAL_CONTEXT.remove();
    }

    public static ICrossSiteContext getContext() {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("SiteIsolationThreadLocal[ThreadID: {}]: Getting context: {}",
                         Thread.currentThread().getId(), THREAD_LOCAL_CONTEXT.get());
        }
        return THREAD_LOCAL_CONTEXT.get();
    }
}

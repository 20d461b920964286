/*
 * Keeps each thread's single-site context in a thread-local Optional; static setContext and unset
 * change it, and getContext reads it through getStaticContext, so every caller on one thread sees
 * the same value until it is unset.
 */
package com.vallalor.siteisolation;

import java.lang.invoke.MethodHandles;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
class SiteContextProvider implements ISiteContextProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static final ThreadLocal<Optional<ISiteContext>> THREAD_LOCAL_CONTEXT =
            ThreadLocal.withInitial(Optional::empty);

    static void setContext(ISiteContext siteContext) {
        LOGGER.debug("Setting context: " + siteContext.toLogString());
        THREAD_LOCAL_CONTEXT.set(Optional.of(siteContext));
    }

    static void unset() {
        LOGGER.debug("Unsetting context");
        // Removing the entry, rather than storing empty, lets the initial supplier give
        // Optional.empty on the next read.
        THREAD_LOCAL_CONTEXT.remove();
    }

    @Override
    public Optional<ISiteContext> getContext() {
        return getStaticContext();
    }

    static Optional<ISiteContext> getStaticContext() {
        LOGGER.trace("Getting context: " + THREAD_LOCAL_CONTEXT.get().toString());
        return THREAD_LOCAL_CONTEXT.get();
    }
}

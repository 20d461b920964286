package com.vallalor.siteisolation;

import com.vallalor.siteisolation.interfaces.ICrossSiteContext;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cross-site context. Where no site context is set. This implies the current query is "cross-site" or a "zombie" site query.
 * Cross site queries return or modify information from multiple sites.
 */
class CrossSiteContext implements ICrossSiteContext {

    private boolean m_isCrossSite;
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Default constructor, creates the context for a non cross-site user.
     */
    public CrossSiteContext() {
        this(false);
    }

    /**
     * The flag is fixed at construction. A thread's cross-site status changes only when the
     * context object held for that thread is replaced.
     */
    public CrossSiteContext(boolean isCrossSite) {
        LOGGER.debug("In thread {}, initializing sitecontext using cross-site privileges: {}", Thread.currentThread().getId(), isCrossSite);
        m_isCrossSite = isCrossSite;
    }

    @Override
    public boolean isCurrentThreadCrossSite() {
        // This returns the flag given at construction. It does not look at the current thread,
        // even though the name suggests it does.
        return m_isCrossSite;
    }

    @Override
    public String toString() {
        return "SiteContext: Is Cross Site: " + isCurrentThreadCrossSite();
    }

}

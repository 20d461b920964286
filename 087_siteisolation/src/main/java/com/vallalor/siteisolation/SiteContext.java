package com.vallalor.siteisolation;

import com.google.common.base.Strings;

import java.lang.invoke.MethodHandles;
import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A site context is meant to be a container of state information stating that all subsequent queries are supposed
 * to be restricted to a particular site, and nothing else.
 */
public class SiteContext implements ISiteContext {
    private final Integer m_siteId;
    private final String m_siteLuid;
    /**
     * This is captured only by the int constructor, and only when trace logging is on at that
     * moment. Otherwise it stays null.
     */
    private RuntimeException m_originStacktrace;

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Need to make a call to set the site context.
     * @param siteId unique int-based key identifying the existing tableau site
     */
    public SiteContext(int siteId) {
        m_siteId = siteId;
        m_siteLuid = null;
        /* The field m_originStacktrace is expensive to instantiate. Completely guard by TRACE level logging */
        if (LOGGER.isTraceEnabled())
            m_originStacktrace = new RuntimeException("");
    }

    /**
     * Either argument may be null. No origin stack trace is captured here.
     */
    public SiteContext(Integer siteId, String siteLuid) {
        m_siteId = siteId;
        m_siteLuid = siteLuid;
    }

    /**
     * Need to make a call to set the site context.
     * @param siteLuid unique UUID-based key identifying the existing tableau site
     */
    public SiteContext(String siteLuid) {
        m_siteLuid = siteLuid;
        m_siteId = null;
    }

    @Override
    public Optional<String> getSiteLuid() {
        // An empty string counts as absent, just like null. For example, new
        // SiteContext("").getSiteLuid() is empty.
        return Strings.isNullOrEmpty(m_siteLuid) ? Optional.empty() : Optional.of(m_siteLuid);
    }

    @Override
    public Optional<Integer> getSiteId() {
        return Optional.ofNullable(m_siteId);
    }

    @Override
    public String toString() {
        // The stack trace is printed only if trace is on now and it was also captured at
        // construction.
        if (LOGGER.isTraceEnabled() && m_originStacktrace != null)
            return String.format("%s, Origin stack trace: %s", toLogString(), ExceptionUtils.getStackTrace(m_originStacktrace));
        else
            return toLogString();
    }
}

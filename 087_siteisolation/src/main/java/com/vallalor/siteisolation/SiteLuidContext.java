package com.vallalor.siteisolation;

import java.util.Optional;

/**
 * <p>A basic implementation of {@link ISiteContext} that wraps around a given Site LUID.</p>
 */
public class SiteLuidContext implements ISiteContext {
    private final String m_siteLuid;

    /**
     * Constructs a new {@link ISiteContext} using the given Site LUID.
     * @param siteLuid The site LUID to be returned from {@link ISiteContext#getSiteLuid()}
     */
    public SiteLuidContext(final String siteLuid) {
        // siteLuid must be non-null, or getSiteLuid throws NullPointerException through
        // Optional.of.
        this.m_siteLuid = siteLuid;
    }

    @Override
    public Optional<String> getSiteLuid() {
        return Optional.of(m_siteLuid);
    }

    /**
     * Any caller that reads the site ID throws here, including building a SiteIsolationState from
     * this context.
     */
    @Override
    public Optional<Integer> getSiteId() {
        throw new UnsupportedOperationException("Site ID is not currently supported");
    }
}

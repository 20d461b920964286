/*
 * Fills in the missing half of a site identifier pair, deriving a site LUID from a site ID or the
 * reverse, through an optional converter bean. Results are memoized in two Caffeine caches, one
 * per direction. The caches are built only when a converter is present and are bounded by a spec
 * read from app config or by a default. Without a converter, contexts pass through unchanged.
 */
package com.elverel.siteisolation;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.vallalor.core.config.IAppConfig;

import java.lang.invoke.MethodHandles;
import java.util.MissingResourceException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class SiteContextTranslator implements ISiteContextTranslator {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Default spec: entries expire 600 seconds after being written, and each cache holds at most
     * 500 entries.
     */
    private static String s_defaultCaffeineSpec = "expireAfterWrite=600s,maximumSize=500";

    private Optional<ISiteIdConverter> m_siteIdConverter;
    private Cache<Integer, String> m_idToLuidCache;
    private Cache<String, Integer> m_luidToIdCache;
    private Optional<IAppConfig> m_appConfig;

    @Autowired
    public SiteContextTranslator(
            Optional<ISiteIdConverter> siteIdConverter,
            Optional<IAppConfig> appConfig
            ) {
        m_siteIdConverter = siteIdConverter;
        m_appConfig = appConfig;

        // If we're not doing any conversions, no need for the expense of the caches.
        if (m_siteIdConverter.isPresent()) {
            m_idToLuidCache = createCache();
            m_luidToIdCache = createCache();
        }

        logSiteIdConverter();
    }

    private <K, V> Cache<K, V> createCache() {
        String specToUse;
        // If the config value is null, Optional.map yields empty and the default spec is used. A
        // malformed spec makes Caffeine.from throw IllegalArgumentException, which fails
        // construction.
        specToUse = m_appConfig
                .map(appConfig -> appConfig.getString(SiteIsolationConstants.CACHE_SPEC_APPCONFIG_KEY))
                .orElse(s_defaultCaffeineSpec);

        LOGGER.debug(String.format("Using cache spec %s for Site Identifier Cache", specToUse));
        return Caffeine.from(specToUse).build();
    }

    public ISiteContext populateMissingIdentifiers(ISiteContext siteContext) {
        if (!m_siteIdConverter.isPresent()) {
            return siteContext;
        }

        if (siteContext == null) {
            return siteContext;
        }

        // When the LUID is missing the ID is required, so a context with neither identifier throws
        // Invalid Site ID. A context with both is returned as is. A failed conversion still yields
        // a new SiteContext, with the converted value null.
        if (!siteContext.isSiteLuidPresent()) {
            String siteLuid = convertIdToLuid(siteContext.getSiteId().orElseThrow(() -> new IllegalArgumentException("Invalid Site ID")));
            return new SiteContext(siteContext.getSiteId().get(), siteLuid);
        } else if (!siteContext.isSiteIdPresent()) {
            Integer siteId = convertLuidToId(siteContext.getSiteLuid().orElseThrow(() -> new IllegalArgumentException("Invalid Site LUID")));
            return new SiteContext(siteId, siteContext.getSiteLuid().get());
        }

        return siteContext;
    }

    private String convertIdToLuid(Integer id) {
        try {
            // The converter runs only on a cache miss. An empty converter result becomes a
            // MissingResourceException, which propagates out of the cache without storing an
            // entry, so the same ID is looked up again next time. It is caught below and turned
            // into null.
            return m_idToLuidCache.get(id, c ->
                m_siteIdConverter
                    .flatMap(converter -> converter.convertSiteIdToSiteLuid(c))
                    .orElseThrow(() -> new MissingResourceException("Missing Site ID", m_siteIdConverter.getClass().getName(), Integer.toString(id)))
            );
        } catch (MissingResourceException e) {
            LOGGER.warn("No Site found. Id = " + Integer.toString(id));
            return null;
        }
    }

    /**
     * Mirror of convertIdToLuid for the LUID-to-ID direction, with the same miss, retry and null
     * behavior.
     */
    private Integer convertLuidToId(String luid) {
        try {
            return m_luidToIdCache.get(luid, c ->
                    m_siteIdConverter
                    .flatMap(converter -> converter.convertSiteLuidToSiteId(c))
                    .orElseThrow(() -> new MissingResourceException("Missing Site LUID", m_siteIdConverter.getClass().getName(), luid))
            );
        } catch (MissingResourceException e) {
            LOGGER.warn("No Site found. LUID = " + luid);
            return null;
        }
    }

    private void logSiteIdConverter() {
        if (LOGGER.isTraceEnabled()) {
            if (m_siteIdConverter.isPresent()) {
                LOGGER.trace("Site ID Converter found: " + m_siteIdConverter.get().getName());
            } else {
                LOGGER.trace("No Site ID converter found. Only LUIDs supported in this mode");
            }
        }
    }
}

/*
 * Fills in the missing half of a site context, either the LUID from the site ID or the site ID
 * from the LUID, using an optional converter bean. Each direction has its own Caffeine cache,
 * built only when a converter exists. The spec comes from app config, or from the default when no
 * config bean is present. Without a converter, contexts pass through unchanged.
 */
package com.vallalor.siteisolation;

import com.elverel.siteisolation.ISiteIdConverter;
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

/**
 * Translates LUIDs to site IDs and vice versa. Uses the identifier already set in a site context to look up
 * the missing one, caching the results. Translation is only possible when an {@link ISiteIdConverter} is available.
 */
@Component
class SiteContextTranslator implements ISiteContextTranslator {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Default spec: entries expire 600 seconds after being written, with at most 500 entries per
     * cache.
     */
    private static String s_defaultCaffeineSpec = "expireAfterWrite=600s,maximumSize=500";
    /**
     * Empty when no converter bean exists. In that case both caches stay null and
     * populateMissingIdentifiers returns its input before any cache is used.
     */
    private Optional<ISiteIdConverter> m_siteIdConverter;
    private Cache<Integer, String> m_idToLuidCache;
    private Cache<String, Integer> m_luidToIdCache;
    private Optional<IAppConfig> m_appConfig;

    @Autowired
    public SiteContextTranslator(final Optional<ISiteIdConverter> siteIdConverter,
                                 final Optional<IAppConfig> appConfig) {
        m_siteIdConverter = siteIdConverter;
        m_appConfig = appConfig;
        if (m_siteIdConverter.isPresent()) {
            m_idToLuidCache = createCache();
            m_luidToIdCache = createCache();
        }
        logSiteIdConverter();
    }

    private <K,V> Cache<K, V> createCache() {
        String specToUse = m_appConfig
                           .map(appConfig -> appConfig.getString(SiteIsolationConstants.CACHE_SPEC_APPCONFIG_KEY))
                           .orElse(s_defaultCaffeineSpec);
        LOGGER.debug(String.format("Using cache spec %s for Site Identifier Cache", specToUse));

        // Caffeine.from parses the spec string, so a malformed config value fails here during
        // construction.
        return Caffeine.from(specToUse)
                    .build();
    }

    @Override
    public ISiteContext populateMissingIdentifiers(ISiteContext siteContext) {
        if (!m_siteIdConverter.isPresent() || siteContext == null) {
            return siteContext;
        }

        // The LUID is checked first. A context with neither identifier takes this branch and
        // throws "Invalid Site ID" from the orElseThrow.
        if (!siteContext.isSiteLuidPresent()) {
            String siteLuid = convertIdToLuid(siteContext.getSiteId().orElseThrow(
                    () -> new IllegalArgumentException("Invalid Site ID")));
            // When the converter finds no LUID, convertIdToLuid returns null after a warning, and
            // that null is what goes into the new context.
            return new SiteContext(siteContext.getSiteId().get(), siteLuid);
        }
        else if (!siteContext.isSiteIdPresent()) {
            Integer siteId = convertLuidToId(siteContext.getSiteLuid().orElseThrow(
                    () -> new IllegalArgumentException("Invalid Site LUID")));
            return new SiteContext(siteId, siteContext.getSiteLuid().get());
        }

        // Reached when both identifiers are already present, so no lookup is made.
        return siteContext;
    }

    private String convertIdToLuid(Integer id) {
        try {
        // On a cache miss, Caffeine runs the converter. If the function throws, the exception
        // propagates and nothing is cached, so the next call for that ID tries the converter
        // again.
        return m_idToLuidCache
            .get(id, (c) -> m_siteIdConverter
                .flatMap(converter -> converter.convertSiteIdToSiteLuid(c))
                .orElseThrow(() -> new MissingResourceException("Missing Site ID",
                                                                m_siteIdConverter.getClass().getName(),
                                                                Integer.toString(id))));
        }
        catch (MissingResourceException e) {
            // The missing-site exception is caught here, and the method falls through to return
            // null.
            LOGGER.warn("No Site found. Id = " + Integer.toString(id));
        }
        return null;
    }

    private Integer convertLuidToId(String luid) {
        try {
            // Mirrors convertIdToLuid: a hit skips the converter, and an unknown LUID is not
            // cached, so it is looked up again next time.
            return m_luidToIdCache
               .get(luid, (c) -> m_siteIdConverter
               .flatMap((converter -> converter.convertSiteLuidToSiteId(c)))
               .orElseThrow(() -> new MissingResourceException("Missing Site LUID",
                                                               m_siteIdConverter.getClass().getName(),
                                                               luid)));
        }
        catch (MissingResourceException e) {
            LOGGER.warn("No Site found. LUID = " + luid);
        }
        return null;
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

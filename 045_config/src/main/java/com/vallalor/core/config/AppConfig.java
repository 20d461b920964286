/*
 * Supplies the typed getters and the whole-set export shared by the config implementations,
 * leaving lookup, key matching, list and map parsing to subclasses. Each fixed-type getter funnels
 * into getRequiredProperty with a wrapper class, the short list form fills in a comma separator,
 * and getAllProperties walks every key back through getProperty.
 */
package com.vallalor.core.config;

import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

/**
 * AppConfig value type conversion and default implementations.
 */
public abstract class AppConfig implements IAppConfig {

    @Override
    public Boolean getBool(final String key) {
        // No defaults are applied; with the PropertyExtractor-backed subclasses in this package a
        // missing key throws NoSuchElementException.
        return getRequiredProperty(key, Boolean.class);
    }

    @Override
    public String getString(final String key) {
        return getRequiredProperty(key, String.class);
    }

    @Override
    public Integer getInt(final String key) {
        return getRequiredProperty(key, Integer.class);
    }

    @Override
    public Long getLong(final String key) {
        return getRequiredProperty(key, Long.class);
    }

    @Override
    public Double getDouble(final String key) {
        return getRequiredProperty(key, Double.class);
    }

    @Override
    public Float getFloat(final String key) {
        return getRequiredProperty(key, Float.class);
    }

    @Override
    public <T> List<T> getPropertyAsList(String key, Class<T> type) {
        return getPropertyAsList(key, type, ",");
    }

    @Override
    public Properties getAllProperties() {
        // An always-true predicate selects every key; a key whose String lookup comes back empty
        // is left out of the result.
        final Set<String> allKeys = getMatchingKeys((k) -> true);
        final Properties ret = new Properties();
        for (final String key : allKeys) {
            final Optional<String> strValue = getProperty(key, String.class);
            strValue.ifPresent(val -> ret.setProperty(key, val));
        }

        return ret;
    }
}

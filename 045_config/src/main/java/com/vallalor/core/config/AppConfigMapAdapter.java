/*
 * Exposes a caller-supplied map as an AppConfig by handing it, unchanged, to the static
 * PropertyExtractor helpers on every lookup. The map reference is stored and returned as is, not
 * copied, so later changes by its owner show up in subsequent reads, and no locking is done here.
 */
package com.vallalor.core.config;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public class AppConfigMapAdapter extends AppConfig {

    /**
     * Protected, so subclasses may replace it; the list and map parsers cast stored values to
     * String, so non-String values only work with getProperty and the typed getters.
     */
    protected Map<String, Object> m_propertyMap;

    public AppConfigMapAdapter(final Map<String, Object> map) {
        m_propertyMap = map;
    }

    public Map<String, Object> getPropertyMap() {
        return m_propertyMap;
    }

    @Override
    public Set<String> getMatchingKeys(Predicate<String> pred) {

        return PropertyExtractor.getMatchingKeys(m_propertyMap, pred);
    }

    @Override
    public <T> Optional<T> getProperty(String key, Class<T> type) {
        return PropertyExtractor.extractProperty(m_propertyMap, key, type);
    }

    @Override
    public <T> T getRequiredProperty(String key, Class<T> type) {
        return PropertyExtractor.extractRequiredProperty(m_propertyMap, key, type);
    }

    @Override
    public <T> List<T> getPropertyAsList(String key, Class<T> type, String listSeparator) {
        return PropertyExtractor.extractPropertyAsList(m_propertyMap, key, type, listSeparator);
    }

    @Override
    public <T, U> Map<T, U> getPropertyAsMap(String key, Class<T> keyType, Class<U> valueType,
                                             String elementsSeparator, String keyValueSeparator) {
        return PropertyExtractor.extractPropertyAsMap(m_propertyMap, key, keyType, valueType,
                elementsSeparator, keyValueSeparator);
    }
}

/*
 * Wraps a java.util.Properties object as an AppConfig, routing every lookup to the
 * PropertyExtractor helpers, which accept it because Properties is a Map keyed by Object. The
 * object is held by reference, not copied, so changes made to it elsewhere are seen on the next
 * read.
 */
package com.vallalor.core.config;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Implementation of AppConfig interface.
 * All properties are obtained through java.util.Properties object.
 */
public class AppConfigPropertiesAdapter extends AppConfig {

    /**
     * May be null until a subclass assigns it, as DefaultConfigurationImpl does after loading;
     * every lookup dereferences it.
     */
    protected Properties m_properties;

    public AppConfigPropertiesAdapter(Properties properties) {
        m_properties = properties;
    }

    @Override
    public Set<String> getMatchingKeys(Predicate<String> pred) {
        return PropertyExtractor.getMatchingKeys(m_properties, pred);
    }

    @Override
    public <T> Optional<T> getProperty(String key, Class<T> type) {
        return PropertyExtractor.extractProperty(m_properties, key, type);
    }

    @Override
    public <T> T getRequiredProperty(String key, Class<T> type) {
        return PropertyExtractor.extractRequiredProperty(m_properties, key, type);
    }

    @Override
    public <T> List<T> getPropertyAsList(String key, Class<T> type, String listSeparator) {
        return PropertyExtractor.extractPropertyAsList(m_properties, key, type, listSeparator);
    }

    @Override
    public <T, U> Map<T, U> getPropertyAsMap(String key, Class<T> keyClazz, Class<U> valueClazz,
                                             String elementsSeparator, String keyValueSeparator) {
        return PropertyExtractor.extractPropertyAsMap(m_properties, key, keyClazz,
                valueClazz, elementsSeparator, keyValueSeparator);
    }
}

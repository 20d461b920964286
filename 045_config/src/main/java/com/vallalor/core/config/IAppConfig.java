package com.vallalor.core.config;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Class provides access to application configuration properties.
 */

public interface IAppConfig {

    /**
     * In AppConfig the typed getters delegate to getRequiredProperty, so a missing key throws
     * rather than returning null.
     */
    Boolean getBool(String key);

    String getString(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Double getDouble(String key);

    Float getFloat(String key);

    /**
     * In AppConfig this returns a new Properties with String values, so changes to it do not
     * affect the config.
     */
    Properties getAllProperties();

    /**
     * Returns the keys for which the predicate is true; the predicate receives each key as a
     * String.
     */
    Set<String> getMatchingKeys(Predicate<String> predicate);

    /**
     * Extracts and returns result in the form of Optional<T>.
     * Method returns Optional.empty() object if value is missing.
     */
    <T> Optional<T> getProperty(String key, Class<T> type);

    /**
     * Extracts value, specified by the key, from properties.
     * Method throws NoSuchElementException if value is missing.
     */
    <T> T getRequiredProperty(String key, Class<T> type);

    /**
     * Returns List of objects of type T that contains all objects that were
     * listed under key property, split by the given separator.
     *
     * @param key       - name of the property.
     * @param type      - return type of objects in the list.
     * @param separator - dividing character sequence.
     * @param <T>
     * @return list of objects of type T
     */

    <T> List<T> getPropertyAsList(String key, Class<T> type, String separator);

    /**
     * Returns List of objects of type T that contains all objects that were
     * listed under key property.
     *
     * @param key  - name of the property.
     * @param type - return type of objects in the list.
     * @param <T>  - return type
     * @return list of objects of type T
     */
    <T> List<T> getPropertyAsList(String key, Class<T> type);

    /**
     * Returns Map of objects of type T and U that contains all objects that
     * were listed under key property.
     *
     * @param key               - name of the property.
     * @param keyType           - return type of objects(of key) in the list.
     * @param valueType         - return type of objects(of value) in the list.
     * @param elementsSeparator - dividing character sequence of mapped entries.
     * @param keyValueSeparator - dividing character sequence between key-
     *                          value pair.
     * @return map of objects of type T and U
     */
    <T, U> Map<T, U> getPropertyAsMap(String key, Class<T> keyType,
                                      Class<U> valueType, String elementsSeparator, String keyValueSeparator);
}

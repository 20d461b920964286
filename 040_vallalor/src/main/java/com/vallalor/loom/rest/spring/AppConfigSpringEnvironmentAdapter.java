/*
 * Exposes the Spring environment through IAppConfig, converting raw string properties to the
 * requested type with a converter looked up in a ConverterMap. The typed getters all go through
 * getRequiredProperty, which throws NoSuchElementException for an absent key, while getProperty
 * returns an empty Optional instead. Key enumeration walks only enumerable property sources, so a
 * key from a non-enumerable source can be read by name but is missing from getMatchingKeys and
 * getAllProperties. The list and map getters split a trimmed value and convert each piece,
 * returning an empty collection for an absent or blank property.
 */
package com.vallalor.loom.rest.spring;

import com.google.common.base.Splitter;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.core.config.converter.ConverterMap;
import com.vallalor.core.config.converter.IValueConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.stereotype.Component;

@Component
public class AppConfigSpringEnvironmentAdapter implements IAppConfig {
    private final ConverterMap m_converters;
    private final ConfigurableEnvironment m_environment;

    public AppConfigSpringEnvironmentAdapter(ConfigurableEnvironment env, ConverterMap converters) {
        m_environment = env;
        m_converters = converters;
    }

    /**
     * Spring uses this constructor and supplies a fresh ConverterMap; the two-argument form lets
     * callers pass their own converters.
     */
    @Autowired
    public AppConfigSpringEnvironmentAdapter(ConfigurableEnvironment env) {
        this(env, new ConverterMap());
    }

    @Override
    public Set<String> getMatchingKeys(Predicate<String> pred) {
        final Set<String> propertyNames = getKeys();
        // Tests every enumerable key against the predicate; the combiner only merges partial sets
        // when the stream runs in parallel.
        return propertyNames.stream().filter(pred).collect(
                Collector.of(HashSet::new, Set::add, (left, right) -> {
                    left.addAll(right);
                    return left;
                }));
    }

    @Override
    public Boolean getBool(String k) {
        return getRequiredProperty(k, Boolean.class);
    }

    @Override
    public Double getDouble(String k) {
        return getRequiredProperty(k, Double.class);
    }

    @Override
    public Float getFloat(String k) {
        return getRequiredProperty(k, Float.class);
    }

    @Override
    public Properties getAllProperties() {
        final Set<String> propertyNames = getKeys();
        return propertyNames.stream().collect(
                Collector.of(Properties::new, (container, key) -> {
                    // Each value is resolved through the environment, so the highest-precedence
                    // source wins. A key whose value resolves to null is skipped because
                    // Properties rejects null values.
                    String value = m_environment.getProperty(key);
                    if (value != null) {
                        container.setProperty(key, value);
                    }
                }, (left, right) -> {
                    left.putAll(right);
                    return left;
                })
        );
    }

    @Override
    public Integer getInt(String k) {
        return getRequiredProperty(k, Integer.class);
    }

    @Override
    public Long getLong(String k) {
        return getRequiredProperty(k, Long.class);
    }

    /**
     * Get property which may be null. If you do not know if a property is present then
     * use this instead of getRequiredProperty.
     */
    @Override
    public <T> Optional<T> getProperty(String k, Class<T> expectedType) {
        // A key that exists but converts to null also yields an empty Optional, through
        // ofNullable.
        if (m_environment.containsProperty(k)) {
            String value = m_environment.getProperty(k);
            return Optional.ofNullable(m_converters.findConverter(expectedType).convert(value));
        }

        return Optional.empty();
    }

    public <T> List<T> getPropertyAsList(String k, Class<T> expectedType) {
        return getPropertyAsList(k, expectedType, ",");
    }

    @Override
    public <T> List<T> getPropertyAsList(String k, Class<T> expectedType, String delimeter) {
        if (m_environment.containsProperty(k)) {
            String valueString = m_environment.getProperty(k).trim();
            if (!valueString.isEmpty()) {
                IValueConverter<T> converter = m_converters.findConverter(expectedType);
                // String.split treats the delimiter as a regular expression, so characters such as
                // '|' or '.' must be escaped by the caller. For example, 'a, b ,c' split on ','
                // gives [a, b, c] once each piece is trimmed.
                String[] values = valueString.split(delimeter);
                return Arrays.stream(values)
                        .map(String::trim)
                        .map(converter::convert)
                        .collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }

    @Override
    public <T, U> Map<T, U> getPropertyAsMap(String k,
                                             Class<T> keyType,
                                             Class<U> valueType,
                                             String elementsDelimeter,
                                             String keyValueDelimeter) {

        if (m_environment.containsProperty(k)) {
            final String valueString = m_environment.getProperty(k).trim();

            if (!valueString.isEmpty()) {
                // keys are lower-cased to make them case insensitive
                final Map<String, String> propsMap =
                        Splitter.on(elementsDelimeter).withKeyValueSeparator(keyValueDelimeter)
                                .split(valueString)
                                .entrySet()
                                .stream()
                                .collect(Collectors.toMap(entry -> entry.getKey().toLowerCase(), entry -> entry.getValue()));

                final IValueConverter<T> keyConverter = m_converters.findConverter(keyType);
                final IValueConverter<U> valueConverter = m_converters.findConverter(valueType);
                final Map<T, U> convertedMap = new HashMap<T, U>();
                propsMap.forEach((key, value) -> {
                    // Guava's splitter does not trim, so spaces around delimiters stay in keys and
                    // values. It throws IllegalArgumentException for an entry with no separator or
                    // for a repeated key, and toMap throws IllegalStateException for keys that
                    // differ only in case. For example, 'A=1;b=2' gives {a=1, b=2} before
                    // conversion, while an entry such as 'a=' fails the whole call here.
                    if (!key.isEmpty() && !value.isEmpty()) {
                        convertedMap.put(keyConverter.convert(key), valueConverter.convert(value));
                    } else {
                        throw new IllegalArgumentException("empty key or value is not allowed.");
                    }
                });

                return convertedMap;
            }
        }

        return Collections.emptyMap();

    }

    @Override
    public <T> T getRequiredProperty(String k, Class<T> expectedType) {
        if (m_environment.containsProperty(k)) {
            String value = m_environment.getProperty(k);
            IValueConverter<T> converter = m_converters.findConverter(expectedType);
            return converter.convert(value);
        }

        // The message names the target type and the key, for example 'Reading non-existent
        // java.lang.Integer key: port'.
        throw new NoSuchElementException("Reading non-existent " + expectedType.getName() + " key: " + k);
    }

    @Override
    public String getString(String k) {
        return getRequiredProperty(k, String.class);
    }

    private Set<String> getKeys() {
        // Merges the names from every enumerable source into one set, so a key defined in several
        // sources appears only once.
        return StreamSupport.stream(m_environment.getPropertySources().spliterator(), false)
                .filter(source -> source instanceof EnumerablePropertySource)
                .map(source -> ((EnumerablePropertySource<?>) source).getPropertyNames())
                .collect(Collector.of(HashSet::new, (container, value) -> container.addAll(Arrays.asList(value)),
                        (left, right) -> {
                            left.addAll(right);
                            return left;
                        }));
    }
}

/*
 * Static helpers that read one entry from a Map or Properties and convert it to a requested type
 * through a shared ConverterMap, plus helpers that split a string entry into a list or a key-value
 * map before converting each part. The required and optional lookups convert the raw stored
 * object; the list and map forms require the stored value to be a String.
 */
package com.vallalor.core.config;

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
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The class extracts names and/or values for a given name from an arbitrary Map<String, Object> data structure.
 */

public abstract class PropertyExtractor {
    /**
     * One converter registry serves every lookup, queried per call with the target class.
     */
    private final static ConverterMap CONVERTERS = new ConverterMap();

    public static Set<String> getMatchingKeys(Map<?, Object> properties, Predicate<String> pred) {
        final Set<String> result = new HashSet<>();

        for (Object o : properties.keySet()) {
            // Each key is cast to String, so a map with any non-String key fails here.
            final String keyName = (String) o;
            if (pred.test(keyName)) {
                result.add(keyName);
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T extractRequiredProperty(final Map<?, Object> properties, final String key, final Class<T> type) {
        // containsKey, not a null check, decides presence, so a key mapped to null in a plain Map
        // still reaches the converter.
        if (properties.containsKey(key)) {
            final Object value = properties.get(key);
            final IValueConverter<T> converter = CONVERTERS.findConverter(type);
            return converter.convert(value);
        } else {
            throw new NoSuchElementException("Reading non-existent " + type.getName() + " key: " + key);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> Optional<T> extractProperty(final Map<?, Object> properties, final String key, final Class<T> type) {
        if (properties.containsKey(key)) {
            final Object value = properties.get(key);
            final IValueConverter<T> converter = CONVERTERS.findConverter(type);

            // ofNullable turns a null conversion result into an empty Optional instead of failing.
            return Optional.ofNullable(converter.convert(value));
        }

        return Optional.empty();

    }

    @SuppressWarnings("unchecked")
    static <T> List<T> extractPropertyAsList(final Map<?, Object> properties, final String key, final Class<T> type,
                                             final String separator) {

        if (properties.containsKey(key)) {

            // Trimming first makes a blank value count as empty.
            final String valueString = ((String) properties.get(key)).trim();

            if (!valueString.isEmpty()) {
                final IValueConverter<T> converter = CONVERTERS.findConverter(type);

                // split treats the separator as a regular expression; parts are trimmed, so "a, b
                // ,c" with "," gives a, b and c.
                final String[] values = valueString.split(separator);
                return Arrays.stream(values).map(String::trim).map(converter::convert).collect(Collectors.toList());
            }
        }

        // Missing or blank values yield an immutable empty list, never null.
        return Collections.emptyList();
    }

    public static <T, U> Map<T, U> extractPropertyAsMap(final Map<?, Object> properties, final String key,
                                                        final Class<T> keyType, final Class<U> valueType,
                                                        final String elementsSeparator,
                                                        final String keyValueSeparator) {
        if (properties.containsKey(key)) {
            String valueString = ((String) properties.get(key)).trim();

            // Example with "," and "=": "Host=a,PORT=8" gives host to a and port to 8; "port="
            // splits to one part since trailing empty strings are dropped, so the loop below
            // throws. Elements are not trimmed, and a repeated key makes Collectors.toMap throw
            // IllegalStateException.
            if (!valueString.isEmpty()) {
                // Keys are lower-cased; entries without a value map to an empty string
                Map<String, String> propsMap = Arrays.stream(valueString.split(elementsSeparator))
                        .map(s -> s.split(keyValueSeparator))
                        .collect(Collectors.toMap(
                                split -> split[0].toLowerCase(),
                                split -> 1 < split.length ? split[1] : ""));

                final IValueConverter<T> keyConverter = CONVERTERS.findConverter(keyType);
                final IValueConverter<U> valueConverter = CONVERTERS.findConverter(valueType);

                Map<T, U> convertedMap = new HashMap<>();
                propsMap.forEach((k, v) -> {
                    // Any empty key or value rejects the whole property with
                    // IllegalArgumentException; no partial map is returned.
                    if (!k.isEmpty() && !v.isEmpty()) {
                        convertedMap.put(keyConverter.convert(k), valueConverter.convert(v));
                    } else {
                        throw new IllegalArgumentException("empty key or value is not allowed.");
                    }
                });
                return convertedMap;
            }
        }
        // Missing or blank values give an immutable empty map.
        return Collections.emptyMap();
    }
}

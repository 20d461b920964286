package com.elverel.db.datasource.util;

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

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;

/**
 * This is an adapter used to use AppConfig with Spring's ConfigurableEnvironment.  Spring's ConfigurableEnvironment can
 * pull from multiple PropertySources, which means that we can simply create a ConfigurableEnvironment from those
 * PropertySources, and then just call AppConfig 'bool', 'int', 'string' whatever style on the environment to pull out whatever
 * properties we want from any property source.
 */
public class AppConfigSpringEnvironmentAdapter implements IAppConfig {
  /**
   * Converters are looked up per target type on every read; the single-argument constructor starts
   * with an empty ConverterMap.
   */
  private final ConverterMap m_converters;
  private final ConfigurableEnvironment m_environment;

  /**
   * Create a new AppConfig adapter.
   *
   * @param environment Spring configurable environment.(PropertySources are actually read from).
   * @param converters  Converters to use for converting values.
   */
  public AppConfigSpringEnvironmentAdapter(final ConfigurableEnvironment environment,
      final ConverterMap converters) {
    m_environment = environment;
    m_converters = converters;
  }

  /**
   * Create a new AppConfig adapter an empty ConverterMap.
   *
   * @param environment Spring configurable environment.(PropertySources are actually read from).
   */
  public AppConfigSpringEnvironmentAdapter(final ConfigurableEnvironment environment) {
    this(environment, new ConverterMap());
  }

  /***
   * Gets all the keys (property names) of all the properties in the underlying Spring ConfigurableEnvironment,
   * and streams them into a set as lazily as possible
   *
   * @param pred filter predicate to use to filter properties out of the overall property set.(Like a regex but as a lambda)
   * @return set of keys (property names) which match the filter predicate.
   */
  public Set<String> getMatchingKeys(final Predicate<String> pred) {
    final Set<String> propertyNames = getKeys();

    // The combiner only runs for parallel streams; this stream is sequential.
    return propertyNames.stream().filter(pred).collect(Collector.of(HashSet::new, Set::add, (left, right) -> {
      left.addAll(right);
      return left;
    }));
  }

  /**
   * get a boolean property value.
   *
   * @param key requested key
   * @return boolean value of a given key.
   */
  @Override
  public Boolean getBool(String key) {
    return getRequiredProperty(key, Boolean.class);
  }

  /**
   * get a double value of a property.
   *
   * @param key requested double value
   * @return double value of a given key.
   */
  @Override
  public Double getDouble(String key) {
    return getRequiredProperty(key, Double.class);
  }


  /**
   * get a float value of a property.
   *
   * @param key requested float value
   * @return float value of a given key.
   */
  public Float getFloat(String key) {
    return getRequiredProperty(key, Float.class);
  }

  /**
   * get a Properties map of all the properties registered in the underlying environment.
   *
   * @return All properties in the environment as a Properties map.
   */
  public Properties getAllProperties() {
    final Set<String> propertyNames = getKeys();

    // Each value is read back through the environment, so a name defined in several sources gets
    // the value from the highest-precedence source.
    return propertyNames.stream().collect(Collector.of(Properties::new, (container, key) -> {
      container.setProperty(key, m_environment.getProperty(key));
    }, (left, right) -> {
      left.putAll(right);
      return left;
    }));
  }

  /**
   * get an int value of a property.
   *
   * @param key requested int value
   * @return int value of a given key.
   */
  @Override
  public Integer getInt(String key) {
    return getRequiredProperty(key, Integer.class);
  }

  /**
   * get an Long value of a property.
   *
   * @param key requested Long value
   * @return Long value of a given key.
   */
  @Override
  public Long getLong(String key) {
    return getRequiredProperty(key, Long.class);
  }

  /**
   * Pulls out a property given a particular key.
   *
   * @param key  the property key
   * @param type The class of the requested property
   * @return            Type-specific value of the property if it is defined, empty otherwise
   */
  @Override
  public <T> Optional<T> getProperty(String key, Class<T> type) {
    // A converter that returns null yields an empty Optional, the same as a missing key.
    if (m_environment.containsProperty(key)) {
      final String value = m_environment.getProperty(key);
      return Optional.ofNullable(m_converters.findConverter(type).convert(value));
    }
    return Optional.empty();
  }

  /**
   * get a list of property values that are separated by the default separator.
   *
   * @param key  requested key having a value list.
   * @param type Desired type to convert to
   * @return list of property values for a given key and a separator.
   * @throws IllegalArgumentException If any element of the string don't have a valid value.
   */
  public <T> List<T> getPropertyAsList(String key, Class<T> type) {
    // Comma is the default, so "a, b ,c" gives three trimmed elements "a", "b", "c".
    final String LIST_ELEMENTS_DEFAULT_SEPARATOR = ",";
    return getPropertyAsList(key, type, LIST_ELEMENTS_DEFAULT_SEPARATOR);
  }

  /**
   * get a list of property values that are separated by a given separator.
   *
   * @param key       requested key having a value list.
   * @param type      Desired type to convert to
   * @param separator Used separator to delimit the values in the returned property value
   * @return list of property values for a given key and a separator.
   * @throws IllegalArgumentException If any element of the string don't have a valid value.
   */
  public <T> List<T> getPropertyAsList(String key, Class<T> type, String separator) {
    if (m_environment.containsProperty(key)) {
      // A blank value gives an empty list rather than a one-element list holding "".
      final String valueString = m_environment.getProperty(key).trim();
      if (!valueString.isEmpty()) {
        final IValueConverter<T> converter = m_converters.findConverter(type);
        // String.split treats the separator as a regular expression, so characters such as "|" or
        // "." need escaping. Trailing empty elements are dropped ("a,b," gives two), but an inner
        // one ("a,,b") reaches the converter as "".
        final String[] values = valueString.split(separator);
        return Arrays.stream(values).map(String::trim).map(converter::convert).collect(Collectors.toList());
      }
    }
    return Collections.emptyList();
  }


  /**
   * Get a a Map of property values for a given list of elements delimited by a preset separator, and a key-value separator.
   *
   * @param key               requested key having a value list.
   * @param keyType           Desired keyType to convert to
   * @param valueType         Desired valueType to convert to
   * @param elementsSeparator Separator to use to separate each element in the list of elements.
   * @param keyValueSeparator Separator to use to separate each key->value pair.
   * @return Map of type Map&lt;keyType, valueType&gt;
   * @throws IllegalArgumentException If any element of the string don't have a valid value.
   */
  public <T, U> Map<T, U> getPropertyAsMap(
      String key,
      Class<T> keyType,
      Class<U> valueType,
      String elementsSeparator,
      String keyValueSeparator) {
    if (m_environment.containsProperty(key)) {
      final String valueString = m_environment.getProperty(key).trim();
      if (!valueString.isEmpty()) {
        // Splitter does not trim, so "a = 1" yields key "a " and value " 1". Guava rejects an
        // entry without the key-value separator or a repeated key with IllegalArgumentException.
        // Keys are lowercased after splitting, so "A=1,a=2" passes Guava but makes toMap throw
        // IllegalStateException. Example with ";" and "=": "Host=db1;Port=5432" gives
        // {"host"="db1", "port"="5432"} before conversion.
        Map<String, String> propsMap =
            Splitter.on(elementsSeparator)
                .withKeyValueSeparator(keyValueSeparator)
                .split(valueString)
                .entrySet()
                .stream()
                .collect(Collectors.toMap(entry -> entry.getKey().toLowerCase(), Map.Entry::getValue));

        final IValueConverter<T> keyConverter = m_converters.findConverter(keyType);
        final IValueConverter<U> valueConverter = m_converters.findConverter(valueType);
        final Map<T, U> convertedMap = new HashMap<>();
        propsMap.forEach((k, v) -> {
          // Catches entries such as "=1" or "a=", which the splitter accepts.
          if (k.isEmpty() || v.isEmpty()) {
            throw new IllegalArgumentException("empty key or value is not allowed.");
          }

          convertedMap.put(keyConverter.convert(k), valueConverter.convert(v));
        });
        return convertedMap;
      }
    }

    return Collections.emptyMap();
  }

  /**
   * Get a required property by finding a convert for the desired type, and then converting to that type.
   * Throws if no such property existed when the desired value was asked for.
   *
   * @param key requested key
   * @param type expected type.
   * @return property value for a given key as the given type.
   */
  public <T> T getRequiredProperty(String key, Class<T> type) {
    // The typed getters all go through here, so a missing key throws NoSuchElementException
    // instead of returning null.
    if (m_environment.containsProperty(key)) {
      final String value = m_environment.getProperty(key);
      final IValueConverter<T> converter = m_converters.findConverter(type);
      return converter.convert(value);
    }

    throw new NoSuchElementException("Reading non-existent " + type.getName() + " key: " + key);
  }

  /**
   * getters for a string value of a property.
   *
   * @param key requested string value
   * @return string value of a given key.
   */
  @Override
  public String getString(String key) {
    return getRequiredProperty(key, String.class);
  }

  /**
   * Get all the keys from all PropertySources which are enumerable
   *
   * @return the set of all keys.
   */
  private Set<String> getKeys() {
    // Only enumerable sources can list their names. Keys held only in other sources are missing
    // from getKeys, getMatchingKeys and getAllProperties, yet still readable by key. Names
    // repeated across sources collapse into one entry.
    return StreamSupport.stream(m_environment.getPropertySources().spliterator(), false)
                        .filter(EnumerablePropertySource.class::isInstance)
                        .map(source -> ((EnumerablePropertySource) source).getPropertyNames())
                        .collect(Collector.of(HashSet<String>::new, (container, value) -> container.addAll(Arrays
            .asList(value)), (left, right) -> {
      left.addAll(right);
      return left;
    }));
  }
}

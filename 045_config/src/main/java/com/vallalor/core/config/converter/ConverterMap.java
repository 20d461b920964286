/*
 * Maps a target class to the converter that turns a raw property value into that class, using
 * either six built-in converters or a copy of a caller-supplied map.
 */
package com.vallalor.core.config.converter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Map providing converters from properties stored as Strings to various types.
 *
 * <p>Explicit definitions eliminate the need for use of reflection.
 */
public class ConverterMap {
  /** Mapping from property type to the corresponding converters */
  private final Map<Class<?>, IValueConverter<?>> m_converters;

  public ConverterMap() {
    this(createConverters());
  }

  public ConverterMap(Map<Class<?>, IValueConverter<?>> converters) {
    // The map is copied and wrapped, so later changes to the caller's map do not reach this
    // instance, and it cannot be changed here.
    m_converters = Collections.unmodifiableMap(new HashMap<>(converters));
  }

  /**
   * Lookup is by exact class key, so a subclass or a primitive such as int.class finds nothing and
   * throws; the unchecked cast holds only if each key is paired with a converter for that type.
   */
  public <T> IValueConverter<T> findConverter(final Class<T> clazz) {
    @SuppressWarnings("unchecked")
    IValueConverter<T> ret = (IValueConverter<T>) m_converters.get(clazz);
    if (null == ret) {
      throw new IllegalArgumentException("Unexpected property type: " + clazz);
    }

    return ret;
  }

  static Map<Class<?>, IValueConverter<?>> createConverters() {
    Map<Class<?>, IValueConverter<?>> converters = new HashMap<>();
    converters.put(String.class, ValueConverters.getStringConverter());
    converters.put(Boolean.class, ValueConverters.getBooleanConverter());
    converters.put(Integer.class, ValueConverters.getIntegerConverter());
    converters.put(Long.class, ValueConverters.getLongConverter());
    converters.put(Float.class, ValueConverters.getFloatConverter());
    converters.put(Double.class, ValueConverters.getDoubleConverter());
    return converters;
  }
}

/*
 * Converts a single raw value of any type to type T.
 */
package com.vallalor.core.config.converter;

@FunctionalInterface
public interface IValueConverter<T> {
  public T convert(Object value);
}

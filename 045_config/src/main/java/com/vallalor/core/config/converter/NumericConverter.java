/*
 * Converts a value to one numeric wrapper type, returning it unchanged when it already has that
 * type and otherwise narrowing another Number or parsing a String.
 */
package com.vallalor.core.config.converter;

import java.util.function.Function;

public class NumericConverter<T extends Number> implements IValueConverter<T> {
  private final Class<T> m_typeClass;
  private final Function<String, T> m_parser;
  private final Function<Number, T> m_numberConverter;

  NumericConverter(
      Class<T> typeClass, Function<String, T> parser, Function<Number, T> numberConverter) {
    m_typeClass = typeClass;
    m_parser = parser;
    m_numberConverter = numberConverter;
  }

  @Override
  public T convert(final Object value) {
    if (null == value) {
      return null;
    }

    if (m_typeClass.isAssignableFrom(value.getClass())) {
      return m_typeClass.cast(value);
    } else if (value instanceof Number) {
      return m_numberConverter.apply((Number) value);
    } else if (value instanceof String) {
      final String valueStr = ((String) value).trim();
      // A blank or whitespace-only string yields null, while unparsable text throws whatever the
      // parser throws, such as NumberFormatException.
      return valueStr.isEmpty() ? null : m_parser.apply(valueStr);
    } else {
      throw new IllegalArgumentException("Unexpected property type: " + value.getClass());
    }
  }
}

/*
 * Builds the converters registered by ConverterMap: four numeric ones backed by NumericConverter
 * and two lambdas for Boolean and String.
 */
package com.vallalor.core.config.converter;

import com.vallalor.core.config.util.BooleanUtils;

abstract class ValueConverters {
  static IValueConverter<Integer> getIntegerConverter() {
    return new NumericConverter<>(Integer.class, Integer::parseInt, Number::intValue);
  }

  static IValueConverter<Long> getLongConverter() {
    return new NumericConverter<>(Long.class, Long::parseLong, Number::longValue);
  }

  static IValueConverter<Float> getFloatConverter() {
    return new NumericConverter<>(Float.class, Float::parseFloat, Number::floatValue);
  }

  static IValueConverter<Double> getDoubleConverter() {
    return new NumericConverter<>(Double.class, Double::parseDouble, Number::doubleValue);
  }

  static IValueConverter<Boolean> getBooleanConverter() {
    // Unlike the other converters, this one never returns null: a null value or any type other
    // than Boolean or String gives false.
    return value -> {
      if (null == value) {
        return false;
      } else if (value instanceof Boolean) {
        return (Boolean) value;
      } else if (value instanceof String) {
        // Surrounding whitespace is removed before the text goes to BooleanUtils.toBool.
        return BooleanUtils.toBool(((String) value).trim());
      } else {
        return false;
      }
    };
  }

  static IValueConverter<String> getStringConverter() {
    return value -> {
      if (null == value) {
        return null;
      } else {
        // Any non-String value falls back to toString, so an Integer of 5 becomes "5".
        return value instanceof String ? (String) value : value.toString();
      }
    };
  }
}

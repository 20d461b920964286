/*
 * Turns a value read back from a query into Long, Double or String: a value already of the wanted
 * type is returned as it is, other numbers are converted, and anything else is parsed from its
 * trimmed text.
 */
package com.vallalor.loom.lang.api.types;

/**
 * Converts a value read back from a query into the Java type of a logical model type: numbers
 * between integer and real, anything to its text, text to a number by parsing it. Null stays null.
 */
public final class TypeConverter {
    private TypeConverter() {
    }

    public static Long convertToLong(Object value) {
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            // Narrowing drops any fraction toward zero, so a Double 3.9 gives 3.
            return ((Number) value).longValue();
        }
        // The text is trimmed before parsing, so " 42 " gives 42, while "3.5" or "abc" throw
        // NumberFormatException.
        return Long.valueOf(value.toString().trim());
    }

    public static Double convertToDouble(Object value) {
        if (value == null || value instanceof Double) {
            return (Double) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.valueOf(value.toString().trim());
    }

    public static String convertToString(Object value) {
        return value == null ? null : value.toString();
    }
}

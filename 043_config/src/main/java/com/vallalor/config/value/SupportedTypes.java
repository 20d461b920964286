package com.vallalor.config.value;

/**
 * The types a configuration scope value may have: text, true/false and numbers.
 */
public final class SupportedTypes {
    private SupportedTypes() {
    }

    /** Throws IllegalArgumentException for a value of any other type; null is allowed. */
    public static void assertIsSupportedValue(Object value) {
        if (value != null && !(value instanceof String) && !(value instanceof Boolean)
                && !(value instanceof Integer) && !(value instanceof Long)
                && !(value instanceof Double) && !(value instanceof Float)) {
            throw new IllegalArgumentException("Unsupported configuration value type: " + value.getClass().getName());
        }
    }
}

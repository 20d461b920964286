package com.vallalor.core.config.util;

/**
 * Reads true/false settings.
 */
public final class BooleanUtils {
    private BooleanUtils() {
    }

    /** True for "true" in any case; false for any other text and for null. */
    public static boolean toBool(String value) {
        return "true".equalsIgnoreCase(value);
    }
}

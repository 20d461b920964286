/*
 * Static checks on setting text: one for the two boolean words, one for whole numbers that parse
 * as a long.
 */
package com.elverel.minerva.utils;

/**
 * Checks that a setting's text has the type the Minerva process expects.
 */
public final class TypeCheck {
    private TypeCheck() {
    }

    /**
     * "true" or "false" in any letter case.
     */
    public static boolean isBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    /**
     * A whole number that fits in a long, with an optional sign.
     */
    public static boolean isInterger(String value) {
        try {
            // Surrounding whitespace is ignored, so " 42 " passes; a number outside the long range
            // throws NumberFormatException and gives false.
            Long.parseLong(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

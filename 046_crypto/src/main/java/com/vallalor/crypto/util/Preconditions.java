/*
 * Throws IllegalArgumentException when the condition is false; String.valueOf turns a null message
 * into the text "null".
 */
package com.vallalor.crypto.util;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkArgument(boolean condition, Object exceptionString) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(exceptionString));
        }
    }
}

/*
 * Holds telemetry helpers; ConfigurationChecker is a lambda test of whether a configured value
 * counts as set.
 */
package com.vallalor.loom.common.telemetry;

/** Helpers of the telemetry configuration. */
public final class LtUtils {
    private LtUtils() {
    }

    /** Says whether a configured value counts as set. */
    @FunctionalInterface
    public interface ConfigurationChecker<T> {
        boolean isValid(T value);
    }
}

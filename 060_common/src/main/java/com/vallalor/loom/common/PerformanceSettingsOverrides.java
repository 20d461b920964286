/*
 * Holds the list of setting names a flow document may override, and filters a document's settings
 * down to that list.
 */
package com.vallalor.loom.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The performance settings a flow document may override for its own runs: each one a feature flag
 * that the document's value replaces while its queries are compiled.
 */
public final class PerformanceSettingsOverrides {
    /** Skips the binary collation cast on the keys of a join whose fields are binary. */
    public static final String SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN = "prep_skipBinaryCollationCastForBinaryJoin";

    private static final Set<String> ALLOWED = Set.of(SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN);

    private PerformanceSettingsOverrides() {
    }

    /** The settings of the document that may be overridden; others and null values are dropped. */
    public static Map<String, Boolean> filterToAllowed(Map<String, Boolean> performanceSettings) {
        // Always returns a new mutable map, empty when the input is null, and never changes the
        // input. For example, {prep_skipBinaryCollationCastForBinaryJoin=true, other=false} gives
        // just the first entry.
        Map<String, Boolean> allowed = new HashMap<>();
        if (performanceSettings != null) {
            performanceSettings.forEach((key, value) -> {
                if (ALLOWED.contains(key) && value != null) {
                    allowed.put(key, value);
                }
            });
        }
        return allowed;
    }
}

/*
 * Static-only helper that forwards string anonymization to the telemetry client utilities.
 */
package com.elverel.endeavour.client.utils;

import com.elverel.telemetry.client.TelemetryClientUtils;

public final class EndeavourUtils {
    private EndeavourUtils() {
    }

    /**
     * The SHA-256 hex of s, as the telemetry client anonymizes; null and empty pass through.
     */
    public static String anonymizeString(String s) {
        // Adds nothing of its own; the result is whatever the telemetry client returns.
        return TelemetryClientUtils.anonymizeString(s);
    }
}

package com.elverel.telemetry.client;

import com.google.common.base.Strings;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

public final class TelemetryClientUtils {
    /**
     * Anonymizes the value provided. Consumers should use this call when retriving hashed information for events.
     * @param s String to be anonymized
     * @return anonymized String
     */
    public static String anonymizeString(String s) {
        // Null and empty pass through unchanged; anything else becomes the 64-character lowercase
        // hex SHA-256 of its UTF-8 bytes.
        if (Strings.isNullOrEmpty(s)) {
            return s;
        }
        return Hashing.sha256().hashString(s, StandardCharsets.UTF_8).toString();
    }
}

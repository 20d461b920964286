/*
 * Formats instants as ISO date-times without a zone.
 */
package com.vallalor.loom.plugin.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Date formats the engine is handed. */
public final class DateUtils {
    private DateUtils() {
    }

    /** The instant in UTC as an ISO date-time without zone, e.g. 2024-05-01T10:15:30.25. */
    public static String toISOInstantWithoutZone(Instant instant) {
        // Takes the UTC wall-clock time, so the output never depends on the default zone; fraction
        // digits appear only when nonzero.
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.ofInstant(instant, ZoneOffset.UTC));
    }
}

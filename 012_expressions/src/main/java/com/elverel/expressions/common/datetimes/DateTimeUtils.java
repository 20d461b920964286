package com.elverel.expressions.common.datetimes;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/***********************************************************************************************************************
 * Utility functions for working with date time objects
 **********************************************************************************************************************/
public class DateTimeUtils {
    /**
     * Conversion helper to take a UTC timestamp to a ZonedDateTime
     * @param value - UTC timestamp
     * @return ZonedDateTime
     */
    public static ZonedDateTime fromUnixEpoch(long value) {
        // Milliseconds since 1970-01-01T00:00Z, read in UTC. For example, 86400000 gives
        // 1970-01-02T00:00Z.
        final Instant instant = Instant.ofEpochMilli(value);
        final ZonedDateTime dateTime = ZonedDateTime.ofInstant(instant, ZoneOffset.UTC.normalized());
        return dateTime;
    }

    /**
     * Conversion helper to take a ZonedDateTime to an unix timestamp
     * @param value - ZonedDateTime
     * @return UTC timestamp in milliseconds
     */
    public static long toUnixEpoch(final ZonedDateTime value) {
        // Any sub-millisecond part is dropped, so a round trip through fromUnixEpoch keeps only
        // millisecond precision.
        return value.toInstant().toEpochMilli();
    }
}

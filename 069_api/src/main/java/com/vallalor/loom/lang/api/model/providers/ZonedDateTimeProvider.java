/*
 * Lets the date and datetime providers read their stored epoch milliseconds as UTC ZonedDateTime
 * values; the implementing class supplies get.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/** A column whose long values are epoch milliseconds, read as UTC dates. */
public interface ZonedDateTimeProvider {
    long get(int row);

    default ZonedDateTime getAsDate(int row) {
        return valueToDate(get(row));
    }

    /**
     * No null check is made, so a null row converts whatever long value is stored for it.
     */
    static ZonedDateTime valueToDate(long value) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneOffset.UTC);
    }
}

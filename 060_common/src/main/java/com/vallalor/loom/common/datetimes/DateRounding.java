/*
 * truncate finds the bucket start each granularity defines and keeps the zone. roundUp builds on
 * it and adds one bucket only when truncation changed the value.
 */
package com.vallalor.loom.common.datetimes;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

/** Rounds date/times down or up to the start of a bucket of a granularity. */
public class DateRounding {

    public static ZonedDateTime truncate(ZonedDateTime value, DateGranularity granularity) {
        switch (granularity) {
            case nanos:
                return value.truncatedTo(ChronoUnit.MILLIS);
            case second:
            case minute:
            case hour:
            case day:
                return value.truncatedTo(granularity.unit);
            case week:
                // Weeks start on Sunday, so a Wednesday falls back to the Sunday before it and a
                // Sunday stays where it is.
                return value.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            case month:
                return value.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
            case quarter:
                ZonedDateTime month = value.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
                // For example, in May: (5 - 1) / 3 * 3 + 1 = 4, so the result is April 1.
                return month.withMonth(((month.getMonthValue() - 1) / 3) * 3 + 1);
            case year:
            default:
                return value.truncatedTo(ChronoUnit.DAYS).withDayOfYear(1);
        }
    }

    /** The value itself when it starts a bucket, else the start of the next bucket. */
    public static ZonedDateTime roundUp(ZonedDateTime value, DateGranularity granularity) {
        ZonedDateTime down = truncate(value, granularity);
        // isEqual compares instants, so an exact bucket start comes back unchanged. For example,
        // by hour, 10:30 rounds up to 11:00 and 10:00 stays.
        if (down.isEqual(value)) {
            return down;
        }
        return down.plus(granularity.unitsPerBucket(), granularity.unit);
    }
}

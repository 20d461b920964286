/*
 * Each granularity pairs a ChronoUnit with a count of that unit per bucket and an order equal to
 * its declaration position. Rounding and range stepping read the unit and the count.
 */
package com.vallalor.loom.common.datetimes;

import java.time.temporal.ChronoUnit;

/** Date/time bucket sizes from finest to coarsest; order grows with the size. */
public enum DateGranularity {
    /**
     * Despite the name, the finest buckets are counted in milliseconds.
     */
    nanos(0, ChronoUnit.MILLIS),
    second(1, ChronoUnit.SECONDS),
    minute(2, ChronoUnit.MINUTES),
    hour(3, ChronoUnit.HOURS),
    day(4, ChronoUnit.DAYS),
    week(5, ChronoUnit.WEEKS),
    month(6, ChronoUnit.MONTHS),
    /**
     * ChronoUnit has no quarter, so a quarter bucket is three months.
     */
    quarter(7, ChronoUnit.MONTHS),
    year(8, ChronoUnit.YEARS);

    public final int order;
    final ChronoUnit unit;

    DateGranularity(int order, ChronoUnit unit) {
        this.order = order;
        this.unit = unit;
    }

    /** Units of {@link #unit} in one bucket of this granularity. */
    long unitsPerBucket() {
        return this == quarter ? 3 : 1;
    }

    /** Rough length of one bucket in milliseconds, for choosing a granularity. */
    long approximateMillis() {
        return unit.getDuration().toMillis() * unitsPerBucket();
    }
}

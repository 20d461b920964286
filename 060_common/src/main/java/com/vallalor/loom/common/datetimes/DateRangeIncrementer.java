/*
 * create picks the granularity and a step count once; next then adds that many of the
 * granularity's unit, so stepping from a rounded start visits bucket starts. Months and years use
 * ChronoUnit's estimated durations, so sizes are approximate.
 */
package com.vallalor.loom.common.datetimes;

import java.time.ZonedDateTime;

/**
 * Steps through a date range in buckets of one granularity, the finest (not below the minimum) that
 * keeps the range within the bucket limit.
 */
public class DateRangeIncrementer {

    public final DateGranularity dateGranularity;
    private final long step;

    private DateRangeIncrementer(DateGranularity dateGranularity, long step) {
        this.dateGranularity = dateGranularity;
        this.step = step;
    }

    public static DateRangeIncrementer create(long milliRange, int maxBins, DateGranularity minGranularity) {
        // A maxBins of 0 or below counts as 1, and a null minimum starts the search at the finest
        // granularity.
        int bins = Math.max(maxBins, 1);
        int from = minGranularity == null ? 0 : minGranularity.ordinal();
        DateGranularity[] all = DateGranularity.values();
        for (int i = from; i < all.length; i++) {
            DateGranularity granularity = all[i];
            long bucketMillis = granularity.approximateMillis();
            if (granularity == DateGranularity.nanos) {
                // Sub-second buckets are whole milliseconds.
                long stepMillis = Math.max(1, (milliRange + bins - 1) / bins);
                // For example, 2,000 ms over 100 bins gives a 20 ms step; a step of one second or
                // more moves on to coarser units.
                if (stepMillis < DateGranularity.second.approximateMillis()) {
                    return new DateRangeIncrementer(granularity, stepMillis);
                }
                continue;
            }
            // Integer division drops a partial bucket: for 10 days over 5 bins, days fail (10 > 5)
            // and weeks succeed, since 10 days hold 1 whole week.
            if (milliRange / bucketMillis <= bins) {
                return new DateRangeIncrementer(granularity, granularity.unitsPerBucket());
            }
        }
        // Here even years exceed the bins, so one step spans several years: about 20 years over 5
        // bins gives 20 + 1 = 21 and a step of 5 years.
        long years = milliRange / DateGranularity.year.approximateMillis() + 1;
        return new DateRangeIncrementer(DateGranularity.year, Math.max(1, (years + bins - 1) / bins));
    }

    /** The start of the bucket after the one starting at the given date/time. */
    public ZonedDateTime next(ZonedDateTime current) {
        return current.plus(step, dateGranularity.unit);
    }
}

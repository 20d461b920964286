/*
 * Date axis settings carrying only an optional minimum granularity, which may be null; DEFAULT is
 * built with null.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.common.datetimes.DateGranularity;

import javax.annotation.Nullable;

public class DateTimeAxisProperties {
    public static final DateTimeAxisProperties DEFAULT = new DateTimeAxisProperties(null);

    @Nullable
    public final DateGranularity minGranularity;

    public DateTimeAxisProperties(@Nullable DateGranularity minGranularity) {
        this.minGranularity = minGranularity;
    }
}

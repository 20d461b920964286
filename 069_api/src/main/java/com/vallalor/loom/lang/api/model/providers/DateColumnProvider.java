/*
 * Fixes the type name to "date" and reuses LongColumnProvider's get, which also satisfies
 * ZonedDateTimeProvider, so rows can be read as UTC dates.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.util.BitSet;

/** A "date" column, epoch milliseconds of the day's start. */
public class DateColumnProvider extends LongColumnProvider implements ZonedDateTimeProvider {
    public DateColumnProvider(String name, int size, BitSet nullMap, long[] values, int batchNumber) {
        super(name, "date", size, nullMap, values, batchNumber);
    }
}

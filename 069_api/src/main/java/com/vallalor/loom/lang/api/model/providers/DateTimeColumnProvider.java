/*
 * Same as the date provider but with type name "datetime"; LongColumnProvider's get supplies the
 * method ZonedDateTimeProvider needs.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.util.BitSet;

/** A "datetime" column, epoch milliseconds. */
public class DateTimeColumnProvider extends LongColumnProvider implements ZonedDateTimeProvider {
    public DateTimeColumnProvider(String name, int size, BitSet nullMap, long[] values, int batchNumber) {
        super(name, "datetime", size, nullMap, values, batchNumber);
    }
}

/*
 * Wraps a long array as a column; getObject boxes a row to Long unless the null map marks that row
 * as null. The date providers extend this class for their storage.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.nio.ByteBuffer;
import java.util.BitSet;

/** A column of integers ("integer"/"localint"); dates and datetimes are held the same way, as epoch milliseconds. */
public class LongColumnProvider extends AbstractColumnProvider {
    private final long[] values;

    public LongColumnProvider(String name, String type, int size, BitSet nullMap, long[] values, int batchNumber) {
        super(name, type, size, nullMap, batchNumber);
        this.values = values;
    }

    /**
     * Does not check the null map, so a null row returns whatever the array holds at that index.
     * It also serves as ZonedDateTimeProvider.get for the date subclasses.
     */
    public long get(int row) {
        return values[row];
    }

    @Override
    public Object getObject(int row) {
        return isNull(row) ? null : values[row];
    }

    /**
     * Returns the field itself rather than a copy, so writes through it are visible to every
     * reader.
     */
    public long[] getUnderlyingLongArray() {
        return values;
    }

    /** Array-backed: there is no raw engine buffer. */
    public ByteBuffer getUnderlyingByteBuffer() {
        return null;
    }
}

/*
 * Wraps a double array as a column; getObject boxes a row to Double unless the null map marks that
 * row as null.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.nio.ByteBuffer;
import java.util.BitSet;

/** A column of reals ("real"/"localreal"). */
public class DoubleColumnProvider extends AbstractColumnProvider {
    private final double[] values;

    public DoubleColumnProvider(String name, String type, int size, BitSet nullMap, double[] values, int batchNumber) {
        super(name, type, size, nullMap, batchNumber);
        this.values = values;
    }

    /**
     * Does not check the null map, so a null row returns whatever the array holds at that index.
     */
    public double get(int row) {
        return values[row];
    }

    @Override
    public Object getObject(int row) {
        return isNull(row) ? null : values[row];
    }

    /**
     * Returns the field itself rather than a copy, so writes through the returned array change
     * what every reader sees.
     */
    public double[] getUnderlyingDoubleArray() {
        return values;
    }

    /** Array-backed: there is no raw engine buffer. */
    public ByteBuffer getUnderlyingByteBuffer() {
        return null;
    }
}

/*
 * Stores a boolean column as a BitSet, converting a boolean array when it is given in that form,
 * and checks the base null map before reading a value as an object.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.util.BitSet;

/** A "boolean" column; a set bit is true. */
public class BoolColumnProvider extends AbstractColumnProvider {
    private final BitSet values;

    public BoolColumnProvider(String name, String type, int size, BitSet nullMap, BitSet values, int batchNumber) {
        super(name, type, size, nullMap, batchNumber);
        this.values = values;
    }

    public BoolColumnProvider(String name, String type, int size, BitSet nullMap, boolean[] values, int batchNumber) {
        this(name, type, size, nullMap, toBitSet(values), batchNumber);
    }

    private static BitSet toBitSet(boolean[] values) {
        BitSet bits = new BitSet(values.length);
        for (int i = 0; i < values.length; i++) {
            // set(i, false) clears the bit, so the result marks exactly the true positions; for
            // example, {true, false, true} sets bits 0 and 2.
            bits.set(i, values[i]);
        }
        return bits;
    }

    /**
     * Reads the value bit without checking the null map, so a null row reads as whatever bit is
     * stored at that index.
     */
    public boolean get(int row) {
        return values.get(row);
    }

    @Override
    public Object getObject(int row) {
        return isNull(row) ? null : values.get(row);
    }

    public BitSet getValues() {
        return values;
    }
}

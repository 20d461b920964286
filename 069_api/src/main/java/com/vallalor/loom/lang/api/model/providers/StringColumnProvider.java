/*
 * Backs a string column with a String array. get returns null for rows the null map flags,
 * getObject passes get through, and the getter gives the same reads through a separate object.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.nio.ByteBuffer;
import java.util.BitSet;

/** A "string"/"localstring" column. */
public class StringColumnProvider extends ObjectColumnProvider<String> {
    private final String[] values;
    /**
     * One getter is created per provider. As an inner class it reads this provider's array and
     * null map through get.
     */
    private final StringGetter getter = new StringGetter();

    public StringColumnProvider(String name, String type, int size, BitSet nullMap, String[] values, int batchNumber) {
        super(name, type, size, nullMap, batchNumber);
        this.values = values;
    }

    @Override
    public String get(int row) {
        return isNull(row) ? null : values[row];
    }

    @Override
    public Object getObject(int row) {
        return get(row);
    }

    public StringGetter getStringGetter() {
        return getter;
    }

    /** Reads the rows' strings (null for null rows). */
    public class StringGetter {
        public String get(int row) {
            return StringColumnProvider.this.get(row);
        }

        /** Array-backed: there is no raw engine buffer. */
        public ByteBuffer getUnderlyingBuffer() {
            return null;
        }
    }
}

/*
 * Backs a spatial column with a Spatial array. get returns null for rows the null map flags,
 * getObject passes get through, and the getter gives the same reads through a separate object.
 */
package com.vallalor.loom.lang.api.model.providers;

import com.vallalor.loom.lang.api.model.types.Spatial;

import java.nio.ByteBuffer;
import java.util.BitSet;

/** A "spatial" column. */
public class SpatialColumnProvider extends ObjectColumnProvider<Spatial> {
    private final Spatial[] values;
    /**
     * One getter is created per provider. As an inner class it reads this provider's array and
     * null map through get.
     */
    private final SpatialGetter getter = new SpatialGetter();

    public SpatialColumnProvider(String name, String type, int size, BitSet nullMap, Spatial[] values, int batchNumber) {
        super(name, type, size, nullMap, batchNumber);
        this.values = values;
    }

    @Override
    public Spatial get(int row) {
        return isNull(row) ? null : values[row];
    }

    @Override
    public Object getObject(int row) {
        return get(row);
    }

    public SpatialGetter getSpatialGetter() {
        return getter;
    }

    /** Reads the rows' shapes (null for null rows). */
    public class SpatialGetter {
        public Spatial get(int row) {
            return SpatialColumnProvider.this.get(row);
        }

        /** Array-backed: there is no raw engine buffer. */
        public ByteBuffer getUnderlyingBuffer() {
            return null;
        }
    }
}

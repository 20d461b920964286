/*
 * Checks that two spatial columns with the same name, type and size, whose first points differ and
 * second points match, hash to different values under the same seed 7.
 */
package com.vallalor.loom.analyzers.utils;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.vallalor.loom.lang.api.model.providers.SpatialColumnProvider;
import com.vallalor.loom.lang.api.model.types.Spatial;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

/** The hashes that tell whether two columns hold the same values. */
class ColumnProviderHashingFunTest {

    @Test
    void spatialColumnsOfOtherPointsHashApart() {
        SpatialColumnProvider oslo = new SpatialColumnProvider("place", "spatial", 2, new BitSet(),
            new Spatial[] {new Spatial("Point", "POINT(10.75 59.91)"), new Spatial("Point", "POINT(12.5 41.9)")}, 0);
        SpatialColumnProvider lima = new SpatialColumnProvider("place", "spatial", 2, new BitSet(),
            new Spatial[] {new Spatial("Point", "POINT(-77.04 -12.05)"), new Spatial("Point", "POINT(12.5 41.9)")}, 0);

        assertNotEquals(ColumnProviderHashingFun.hashSpatialProvider(7, oslo), ColumnProviderHashingFun.hashSpatialProvider(7, lima));
    }
}

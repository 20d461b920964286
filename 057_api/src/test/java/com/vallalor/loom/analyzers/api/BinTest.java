/*
 * Checks that Bin equality and hashing include the bounds: [0,10) and [10,20) with the same counts
 * stay distinct in a HashSet, while identical arguments give equal bins.
 */
package com.vallalor.loom.analyzers.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class BinTest {

    @Test
    void binsWithEqualCountsButOtherBoundsStayApart() {
        Bin low = new Bin(0L, true, 10L, false, 5, 3, null, false);
        Bin high = new Bin(10L, true, 20L, false, 5, 3, null, false);
        assertEquals(2, new HashSet<>(List.of(low, high)).size());
        assertEquals(low, new Bin(0L, true, 10L, false, 5, 3, null, false));
    }
}

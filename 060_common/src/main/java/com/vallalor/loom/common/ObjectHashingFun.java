/*
 * Only the value's hashCode reaches seeded Murmur3, so null hashes as 0 and equal hashCodes give
 * equal results for a seed.
 */
package com.vallalor.loom.common;

import java.util.Objects;

import net.openhft.hashing.LongHashFunction;

/**
 * Hashes an object into a long, seeded like the column provider hashes, so equal objects give equal
 * hashes.
 */
public class ObjectHashingFun {

    public static long hashValue(long hashSeed, Object value) {
        return LongHashFunction.murmur_3(hashSeed).hashInt(Objects.hashCode(value));
    }
}

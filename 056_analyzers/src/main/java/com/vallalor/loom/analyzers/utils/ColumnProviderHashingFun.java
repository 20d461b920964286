/*
 * Computes a 64-bit seeded Murmur3 hash of a column provider's contents by chaining: each step's
 * result becomes the seed of the next. The type-specific method hashes the values, either as raw
 * bytes when a backing ByteBuffer exists or element by element, and then hashAbstractProvider
 * mixes in the size and the null map last. hashUnknownProvider picks the method by runtime type,
 * and tuples recurse into their child providers in order, so the same seed and contents give the
 * same hash.
 */
package com.vallalor.loom.analyzers.utils;

import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.SpatialColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.vallalor.loom.lang.api.model.types.Spatial;

import java.nio.ByteBuffer;

import net.openhft.hashing.LongHashFunction;

/**
 * Collection of functions to hash column providers.
 */
public class ColumnProviderHashingFun {

  /**
   * Run last by each typed method, so two providers with equal values but different sizes or null
   * positions still hash apart.
   */
  static long hashAbstractProvider(long hashSeed, AbstractColumnProvider prov) {
    //hash size
    hashSeed = LongHashFunction.murmur_3(hashSeed).hashLong(prov.getSize());
    //hash null map
    hashSeed = LongHashFunction.murmur_3(hashSeed).hashLongs(prov.getNullMap().toLongArray());
    return hashSeed;
  }

  public static long hashLongProvider(long hashSeed, LongColumnProvider prov) {
    if(prov.getUnderlyingByteBuffer() != null) {
      // With a backing buffer its bytes are hashed directly instead of reading the values one by
      // one.
      hashSeed = LongHashFunction.murmur_3(hashSeed).hashBytes(prov.getUnderlyingByteBuffer());
    } else {
      hashSeed = LongHashFunction.murmur_3(hashSeed).hashLongs(
          prov.getUnderlyingLongArray());
    }
    return hashAbstractProvider(hashSeed, prov);
  }

  public static long hashDoubleProvider(long hashSeed, DoubleColumnProvider prov){
    if(prov.getUnderlyingByteBuffer() != null) {
      hashSeed = LongHashFunction.murmur_3(hashSeed).hashBytes(prov.getUnderlyingByteBuffer());
    } else {
      double[] array = prov.getUnderlyingDoubleArray();
      // Only the first getSize elements are hashed; raw bits keep 0.0 and -0.0, and different NaN
      // bit patterns, apart.
      for(int i = 0 ; i < prov.getSize() ; i++) {
        long curr = Double.doubleToRawLongBits(array[i]);
        hashSeed = LongHashFunction.murmur_3(hashSeed).hashLong(curr);
      }
    }
    return hashAbstractProvider(hashSeed, prov);
  }

  public static long hashStringProvider(long hashSeed, StringColumnProvider prov) {
    StringColumnProvider.StringGetter getter = prov.getStringGetter();
    ByteBuffer underlying = getter.getUnderlyingBuffer();
    if(underlying != null) {
      hashSeed = LongHashFunction.murmur_3(hashSeed).hashBytes(underlying);
    } else {
      for(int i = 0 ; i < prov.getSize() ; i++) {
        String val = getter.get(i);
        if(val == null) {
          // A null row still advances the chain through hashVoid, so ["a", null] and ["a"] take
          // different numbers of steps.
          hashSeed = LongHashFunction.murmur_3(hashSeed).hashVoid();
        } else {
          hashSeed = LongHashFunction.murmur_3(hashSeed).hashChars(val);
        }
      }
    }
    return hashAbstractProvider(hashSeed, prov);
  }

  public static long hashBoolProvider(long hashSeed, BoolColumnProvider prov) {
    // The value bits are hashed with the incoming seed, and that result seeds the size and
    // null-map step.
    long hashVal = LongHashFunction.murmur_3(hashSeed).hashLongs(prov.getValues().toLongArray());
    return hashAbstractProvider(hashVal, prov);
  }

  public static long hashTupleProvider(long hashSeed, TupleColumnProvider prov) {
    long currHash = hashSeed;
    AbstractColumnProvider[] providers = prov.getColumnProviders();
    for(int i = 0 ; i < providers.length ; i++) {
      // Children are hashed in order with the running hash as seed, so swapping two child columns
      // changes the result.
      currHash = hashUnknownProvider(currHash, providers[i]);
    }
    return hashAbstractProvider(currHash, prov);
  }

  public static long hashUnknownProvider(long hashSeed, AbstractColumnProvider col) {
    // An unmatched provider type falls through and returns hashSeed unchanged.
    if (col instanceof LongColumnProvider) {
      hashSeed = hashLongProvider(hashSeed, (LongColumnProvider) col);
    } else if(col instanceof StringColumnProvider){
      hashSeed = hashStringProvider(hashSeed, (StringColumnProvider) col);
    } else if(col instanceof DoubleColumnProvider){
      hashSeed = hashDoubleProvider(hashSeed, (DoubleColumnProvider) col);
    } else if(col instanceof TupleColumnProvider){
      hashSeed = hashTupleProvider(hashSeed, (TupleColumnProvider) col);
    } else if(col instanceof BoolColumnProvider){
      hashSeed = hashBoolProvider(hashSeed, (BoolColumnProvider) col);
    } else if(col instanceof SpatialColumnProvider) {
      hashSeed = hashSpatialProvider(hashSeed, (SpatialColumnProvider) col);
    } else {
      // This code only gets triggered for new types if we add a new column
      // cprov type. We should add code to handle the new type.
      assert(false);
    }

    return hashSeed;
  }

  public static long hashSpatialProvider(long hashSeed, SpatialColumnProvider prov) {
    SpatialColumnProvider.SpatialGetter getter = prov.getSpatialGetter();
    ByteBuffer underlying = getter.getUnderlyingBuffer();
    // A backing buffer is hashed as raw bytes, the same way string and long providers handle
    // theirs.
    if(underlying != null) {
      hashSeed = LongHashFunction.murmur_3(hashSeed).hashBytes(underlying);
    } else {
      for(int i = 0 ; i < prov.getSize() ; i++) {
        Spatial val = getter.get(i);
        if(val == null) {
          // A null shape mixes in hashVoid so the row still counts in the chain.
          hashSeed = LongHashFunction.murmur_3(hashSeed).hashVoid();
        } else {
          // Per row the shape type, then the geometry, are mixed in, so shapes of one type with
          // different geometries hash apart.
          hashSeed = LongHashFunction.murmur_3(hashSeed).hashChars(val.getShapeType());
          hashSeed = LongHashFunction.murmur_3(hashSeed).hashChars(val.getGeometry());
        }
      }
    }
    return hashAbstractProvider(hashSeed, prov);
  }
}

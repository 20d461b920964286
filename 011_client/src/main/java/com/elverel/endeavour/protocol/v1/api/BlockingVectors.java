/*
 * FlatBuffers table pairing a name with a list of strings. Instances read their fields in place
 * from a shared ByteBuffer, and static helpers write one through a FlatBufferBuilder.
 */
package com.elverel.endeavour.protocol.v1.api;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class BlockingVectors extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public BlockingVectors __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * __offset(4) reads the vtable slot of field 0; a result of 0 means the field is absent, which
   * gives null.
   */
  public String Name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Elements are 4-byte string offsets, so element j sits at j * 4 past the vector start; j is not
   * range-checked here.
   */
  public String Values(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int ValuesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createBlockingVectors(FlatBufferBuilder builder,
      int NameOffset,
      int ValuesOffset) {
    builder.startTable(2);
    BlockingVectors.addValues(builder, ValuesOffset);
    BlockingVectors.addName(builder, NameOffset);
    return BlockingVectors.endBlockingVectors(builder);
  }

  public static void addName(FlatBufferBuilder builder, int NameOffset) { builder.addOffset(0, NameOffset, 0); }
  public static void addValues(FlatBufferBuilder builder, int ValuesOffset) { builder.addOffset(1, ValuesOffset, 0); }
  /**
   * Offsets are pushed last to first because the builder fills its buffer backward, so data[0]
   * reads first.
   */
  public static int createValuesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endBlockingVectors(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

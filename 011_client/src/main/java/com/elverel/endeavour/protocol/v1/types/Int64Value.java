/*
 * Reads and writes a one-field table holding a 64-bit integer, which reads as 0 when absent.
 */
package com.elverel.endeavour.protocol.v1.types;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Int64Value extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Int64Value __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long Value() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createInt64Value(FlatBufferBuilder builder,
      long Value) {
    builder.startTable(1);
    Int64Value.addValue(builder, Value);
    return Int64Value.endInt64Value(builder);
  }

  /**
   * Writing 0 stores nothing, because it matches the default. It still reads back as 0 through
   * Value().
   */
  public static void addValue(FlatBufferBuilder builder, long Value) { builder.addLong(0, Value, 0L); }
  public static int endInt64Value(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

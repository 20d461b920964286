/*
 * One-field table holding a long, used by EventModel for the long member of the property-value
 * union. create opens a one-slot table, adds the value and returns the offset.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class TfbLongValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbLongValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long Value() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createTfbLongValue(FlatBufferBuilder builder,
      long Value) {
    builder.startTable(1);
    TfbLongValue.addValue(builder, Value);
    return TfbLongValue.endTfbLongValue(builder);
  }

  /**
   * 0L equals the default and is not stored; Value() then reads 0L from the absent field.
   */
  public static void addValue(FlatBufferBuilder builder, long Value) { builder.addLong(0, Value, 0L); }
  public static int endTfbLongValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

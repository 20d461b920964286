/*
 * One-field table holding a double, used by EventModel for the double member of the property-value
 * union. create opens a one-slot table, adds the value and returns the table's offset.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class TfbDoubleValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbDoubleValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public double Value() { int o = __offset(4); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createTfbDoubleValue(FlatBufferBuilder builder,
      double Value) {
    builder.startTable(1);
    TfbDoubleValue.addValue(builder, Value);
    return TfbDoubleValue.endTfbDoubleValue(builder);
  }

  /**
   * 0.0 equals the default, so it is not stored, and Value() still returns 0.0 because the field
   * is absent.
   */
  public static void addValue(FlatBufferBuilder builder, double Value) { builder.addDouble(0, Value, 0.0); }
  public static int endTfbDoubleValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

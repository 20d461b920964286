/*
 * Reads and writes a one-field table holding a double, which reads as 0.0 when absent.
 */
package com.elverel.endeavour.protocol.v1.types;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class DoubleValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public DoubleValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public double Value() { int o = __offset(4); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createDoubleValue(FlatBufferBuilder builder,
      double Value) {
    builder.startTable(1);
    DoubleValue.addValue(builder, Value);
    return DoubleValue.endDoubleValue(builder);
  }

  /**
   * A value equal to 0.0 is not stored and reads back as 0.0, so writing 0.0 and writing nothing
   * look the same to a reader.
   */
  public static void addValue(FlatBufferBuilder builder, double Value) { builder.addDouble(0, Value, 0.0); }
  public static int endDoubleValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

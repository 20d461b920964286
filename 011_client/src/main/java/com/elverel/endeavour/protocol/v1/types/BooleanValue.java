/*
 * Reads and writes a one-field table holding a boolean. On the wire it is a byte, and any nonzero
 * byte reads as true.
 */
package com.elverel.endeavour.protocol.v1.types;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class BooleanValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public BooleanValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * false is the default, so writing false stores nothing, and it reads back as false just like an
   * absent field.
   */
  public boolean Value() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createBooleanValue(FlatBufferBuilder builder,
      boolean Value) {
    builder.startTable(1);
    BooleanValue.addValue(builder, Value);
    return BooleanValue.endBooleanValue(builder);
  }

  public static void addValue(FlatBufferBuilder builder, boolean Value) { builder.addBoolean(0, Value, false); }
  public static int endBooleanValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

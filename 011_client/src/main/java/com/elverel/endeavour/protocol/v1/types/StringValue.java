/*
 * Reads and writes a one-field table holding a string. The string is created on the builder first,
 * and its offset is then stored in slot 0.
 */
package com.elverel.endeavour.protocol.v1.types;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class StringValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public StringValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Returns null when the field is absent, which also happens when addValue was given an offset of
   * 0.
   */
  public String Value() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createStringValue(FlatBufferBuilder builder,
      int ValueOffset) {
    builder.startTable(1);
    StringValue.addValue(builder, ValueOffset);
    return StringValue.endStringValue(builder);
  }

  public static void addValue(FlatBufferBuilder builder, int ValueOffset) { builder.addOffset(0, ValueOffset, 0); }
  public static int endStringValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

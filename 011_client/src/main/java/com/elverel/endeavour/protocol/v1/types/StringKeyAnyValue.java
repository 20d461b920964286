/*
 * Reads and writes a key/value pair keyed by a string. The value is a union: a type tag byte in
 * slot 1 and an offset to the value table in slot 2. The key string and the value table are built
 * before the pair's table is opened.
 */
package com.elverel.endeavour.protocol.v1.types;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class StringKeyAnyValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public StringKeyAnyValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public byte valueType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * obj has to be the table class matching valueType(). __union only repositions it over the
   * offset stored in slot 2, and the method returns null when that slot is empty.
   */
  public Table value(Table obj) { int o = __offset(8); return o != 0 ? __union(obj, o + bb_pos) : null; }

  public static int createStringKeyAnyValue(FlatBufferBuilder builder,
      int keyOffset,
      byte valueType,
      int valueOffset) {
    // Both 4-byte offsets go in before the 1-byte tag, so padding stays small. A key offset of 0
    // leaves the key absent, and key() then reads null.
    builder.startTable(3);
    StringKeyAnyValue.addValue(builder, valueOffset);
    StringKeyAnyValue.addKey(builder, keyOffset);
    StringKeyAnyValue.addValueType(builder, valueType);
    return StringKeyAnyValue.endStringKeyAnyValue(builder);
  }

  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
  public static void addValueType(FlatBufferBuilder builder, byte valueType) { builder.addByte(1, valueType, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(2, valueOffset, 0); }
  public static int endStringKeyAnyValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

/*
 * Reads and writes a key/value pair keyed by a 64-bit number. The value is a union: a type tag
 * byte in slot 1 and an offset to the value table in slot 2. Readers check valueType() before
 * choosing which table class to pass to value().
 */
package com.elverel.endeavour.protocol.v1.types;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class StandardKeyAnyValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public StandardKeyAnyValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long key() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public byte valueType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * The caller passes an object of the class that matches valueType(), and __union positions it on
   * the stored table. A mismatched class reads the wrong layout. The method returns null when no
   * value was written.
   */
  public Table value(Table obj) { int o = __offset(8); return o != 0 ? __union(obj, o + bb_pos) : null; }

  public static int createStandardKeyAnyValue(FlatBufferBuilder builder,
      long key,
      byte valueType,
      int valueOffset) {
    // The 8-byte key goes first, then the 4-byte value offset, then the 1-byte tag, to limit
    // padding. The value table must already be finished.
    builder.startTable(3);
    StandardKeyAnyValue.addKey(builder, key);
    StandardKeyAnyValue.addValue(builder, valueOffset);
    StandardKeyAnyValue.addValueType(builder, valueType);
    return StandardKeyAnyValue.endStandardKeyAnyValue(builder);
  }

  public static void addKey(FlatBufferBuilder builder, long key) { builder.addLong(0, key, 0L); }
  public static void addValueType(FlatBufferBuilder builder, byte valueType) { builder.addByte(1, valueType, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(2, valueOffset, 0); }
  public static int endStandardKeyAnyValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

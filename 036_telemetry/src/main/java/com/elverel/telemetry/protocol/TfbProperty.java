/*
 * Reads and builds a FlatBuffers table holding one key/value pair. Each side is a union: a
 * one-byte type tag plus an offset to a table of that type. Readers check KeyType or ValueType
 * first, then pass a blank table of the matching class to Key or Value. An absent field gives 0 or
 * null.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class TfbProperty extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbProperty __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public byte KeyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public Table Key(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o + bb_pos) : null; }
  public byte ValueType() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public Table Value(Table obj) { int o = __offset(10); return o != 0 ? __union(obj, o + bb_pos) : null; }

  public static int createTfbProperty(FlatBufferBuilder builder,
      byte KeyType,
      int KeyOffset,
      byte ValueType,
      int ValueOffset) {
    builder.startTable(4);
    TfbProperty.addValue(builder, ValueOffset);
    TfbProperty.addKey(builder, KeyOffset);
    TfbProperty.addValueType(builder, ValueType);
    TfbProperty.addKeyType(builder, KeyType);
    return TfbProperty.endTfbProperty(builder);
  }

  /**
   * Slot n is read at vtable offset 4 + 2n, so slots 0 to 3 match the offsets 4, 6, 8 and 10 that
   * the readers use.
   */
  public static void addKeyType(FlatBufferBuilder builder, byte KeyType) { builder.addByte(0, KeyType, 0); }
  public static void addKey(FlatBufferBuilder builder, int KeyOffset) { builder.addOffset(1, KeyOffset, 0); }
  public static void addValueType(FlatBufferBuilder builder, byte ValueType) { builder.addByte(2, ValueType, 0); }
  public static void addValue(FlatBufferBuilder builder, int ValueOffset) { builder.addOffset(3, ValueOffset, 0); }
  public static int endTfbProperty(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

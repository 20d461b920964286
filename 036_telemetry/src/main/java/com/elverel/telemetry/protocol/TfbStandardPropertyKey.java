/*
 * Reads and builds a FlatBuffers table holding a single int key; createTfbStandardPropertyKey
 * writes it in one call and returns the table's offset.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class TfbStandardPropertyKey extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbStandardPropertyKey __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * An absent field reads as 0, and so does a stored 0, because addKey skips a value equal to the
   * default 0 unless the builder forces defaults.
   */
  public int Key() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createTfbStandardPropertyKey(FlatBufferBuilder builder,
      int Key) {
    builder.startTable(1);
    TfbStandardPropertyKey.addKey(builder, Key);
    return TfbStandardPropertyKey.endTfbStandardPropertyKey(builder);
  }

  public static void addKey(FlatBufferBuilder builder, int Key) { builder.addInt(0, Key, 0); }
  public static int endTfbStandardPropertyKey(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

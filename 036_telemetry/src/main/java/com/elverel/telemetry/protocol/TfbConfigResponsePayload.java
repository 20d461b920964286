/*
 * FlatBuffers table for the configuration response. It holds a flag saying whether the string list
 * is a block list or an allow list, that string list, and a vector of TfbEventConfig tables. Index
 * j for the vector accessors must be below the matching Length value, because the accessors do not
 * check it. An absent vector reports length 0 and returns null from its element accessor.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class TfbConfigResponsePayload extends Table {
  public static TfbConfigResponsePayload getRootAsTfbConfigResponsePayload(ByteBuffer _bb) { return getRootAsTfbConfigResponsePayload(_bb, new TfbConfigResponsePayload()); }
  public static TfbConfigResponsePayload getRootAsTfbConfigResponsePayload(ByteBuffer _bb, TfbConfigResponsePayload obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbConfigResponsePayload __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Any nonzero byte reads as true; an absent field reads as false.
   */
  public boolean IsBlockedEventConfigList() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Vector elements are 4-byte offsets, so element j starts 4j bytes after the vector start, and
   * __string follows that offset to the text.
   */
  public String BlockedOrAllowedEventConfigList(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int BlockedOrAllowedEventConfigListLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public TfbEventConfig EventConfigs(int j) { return EventConfigs(new TfbEventConfig(), j); }
  /**
   * __indirect turns the stored relative offset into the table's absolute position; passing obj
   * avoids an allocation per element in loops.
   */
  public TfbEventConfig EventConfigs(TfbEventConfig obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int EventConfigsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public static int createTfbConfigResponsePayload(FlatBufferBuilder builder,
      boolean IsBlockedEventConfigList,
      int BlockedOrAllowedEventConfigListOffset,
      int EventConfigsOffset) {
    // The strings and vectors behind these offsets must be finished before startTable.
    builder.startTable(3);
    TfbConfigResponsePayload.addEventConfigs(builder, EventConfigsOffset);
    TfbConfigResponsePayload.addBlockedOrAllowedEventConfigList(builder, BlockedOrAllowedEventConfigListOffset);
    TfbConfigResponsePayload.addIsBlockedEventConfigList(builder, IsBlockedEventConfigList);
    return TfbConfigResponsePayload.endTfbConfigResponsePayload(builder);
  }

  /**
   * false equals the default, so it is not stored and readers get false from its absence.
   */
  public static void addIsBlockedEventConfigList(FlatBufferBuilder builder, boolean IsBlockedEventConfigList) { builder.addBoolean(0, IsBlockedEventConfigList, false); }
  public static void addBlockedOrAllowedEventConfigList(FlatBufferBuilder builder, int BlockedOrAllowedEventConfigListOffset) { builder.addOffset(1, BlockedOrAllowedEventConfigListOffset, 0); }
  /**
   * The builder writes back to front, so the elements are added last to first and read back in
   * their original order. The arguments give 4-byte elements aligned to 4.
   */
  public static int createBlockedOrAllowedEventConfigListVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addEventConfigs(FlatBufferBuilder builder, int EventConfigsOffset) { builder.addOffset(2, EventConfigsOffset, 0); }
  public static int createEventConfigsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endTfbConfigResponsePayload(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

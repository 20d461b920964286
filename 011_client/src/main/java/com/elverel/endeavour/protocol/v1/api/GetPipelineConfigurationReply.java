/*
 * FlatBuffers reply carrying pipeline rules: a flag, blocked span conditions, blocked event names,
 * scrubbed attributes grouped by name, and blocked values grouped by name. Readers start from
 * getRootAsGetPipelineConfigurationReply, which places the view at the root table. Each accessor
 * then finds its field through the vtable, where slot id n sits at offset 4 + 2n, so field 4
 * (blockEntitiesByVector) is __offset(12).
 */
package com.elverel.endeavour.protocol.v1.api;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class GetPipelineConfigurationReply extends Table {
  public static GetPipelineConfigurationReply getRootAsGetPipelineConfigurationReply(ByteBuffer _bb) { return getRootAsGetPipelineConfigurationReply(_bb, new GetPipelineConfigurationReply()); }
  /**
   * Sets the caller's buffer to little-endian and reads the root offset stored at its current
   * position, relative to that position.
   */
  public static GetPipelineConfigurationReply getRootAsGetPipelineConfigurationReply(ByteBuffer _bb, GetPipelineConfigurationReply obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public GetPipelineConfigurationReply __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Stored as one byte; any nonzero value is true, and an absent field reads as false.
   */
  public boolean revertBlockedToAllowedEvents() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Allocates a new SpanCondition on each call; loops can pass one object to the two-argument form
   * to reuse it.
   */
  public SpanCondition blockedSpans(int j) { return blockedSpans(new SpanCondition(), j); }
  /**
   * __indirect follows the stored element offset to the child table, which shares this reply's
   * buffer.
   */
  public SpanCondition blockedSpans(SpanCondition obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * An absent vector reports length 0, so a loop bounded by it does nothing.
   */
  public int blockedSpansLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public String blockedEvents(int j) { int o = __offset(8); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int blockedEventsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ScrubbedAttributes scrubbedEventsAttributes(int j) { return scrubbedEventsAttributes(new ScrubbedAttributes(), j); }
  public ScrubbedAttributes scrubbedEventsAttributes(ScrubbedAttributes obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int scrubbedEventsAttributesLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public BlockingVectors blockEntitiesByVector(int j) { return blockEntitiesByVector(new BlockingVectors(), j); }
  public BlockingVectors blockEntitiesByVector(BlockingVectors obj, int j) { int o = __offset(12); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int blockEntitiesByVectorLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }

  public static int createGetPipelineConfigurationReply(FlatBufferBuilder builder,
      boolean revertBlockedToAllowedEvents,
      int blockedSpansOffset,
      int blockedEventsOffset,
      int scrubbedEventsAttributesOffset,
      int blockEntitiesByVectorOffset) {
    // Five slots, ids 0 to 4. Every offset argument must already be finished, since nothing else
    // can be built while the table is open.
    builder.startTable(5);
    GetPipelineConfigurationReply.addBlockEntitiesByVector(builder, blockEntitiesByVectorOffset);
    GetPipelineConfigurationReply.addScrubbedEventsAttributes(builder, scrubbedEventsAttributesOffset);
    GetPipelineConfigurationReply.addBlockedEvents(builder, blockedEventsOffset);
    GetPipelineConfigurationReply.addBlockedSpans(builder, blockedSpansOffset);
    GetPipelineConfigurationReply.addRevertBlockedToAllowedEvents(builder, revertBlockedToAllowedEvents);
    return GetPipelineConfigurationReply.endGetPipelineConfigurationReply(builder);
  }

  /**
   * A false value equals the default, which the builder omits unless forced; the reader then
   * returns false anyway.
   */
  public static void addRevertBlockedToAllowedEvents(FlatBufferBuilder builder, boolean revertBlockedToAllowedEvents) { builder.addBoolean(0, revertBlockedToAllowedEvents, false); }
  public static void addBlockedSpans(FlatBufferBuilder builder, int blockedSpansOffset) { builder.addOffset(1, blockedSpansOffset, 0); }
  /**
   * Offsets are pushed in reverse because the buffer grows backward, which leaves data[0] first.
   */
  public static int createBlockedSpansVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addBlockedEvents(FlatBufferBuilder builder, int blockedEventsOffset) { builder.addOffset(2, blockedEventsOffset, 0); }
  public static int createBlockedEventsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addScrubbedEventsAttributes(FlatBufferBuilder builder, int scrubbedEventsAttributesOffset) { builder.addOffset(3, scrubbedEventsAttributesOffset, 0); }
  public static int createScrubbedEventsAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addBlockEntitiesByVector(FlatBufferBuilder builder, int blockEntitiesByVectorOffset) { builder.addOffset(4, blockEntitiesByVectorOffset, 0); }
  public static int createBlockEntitiesByVectorVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endGetPipelineConfigurationReply(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

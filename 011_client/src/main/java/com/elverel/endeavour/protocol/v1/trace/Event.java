/*
 * FlatBuffers table for one span event: a timestamp, a name, string-key and standard-key attribute
 * lists, and a dropped-attribute count. SpanModel.buildEvent builds both attribute vectors and the
 * name string, then calls createEvent, so each event is complete before its span is started.
 */
package com.elverel.endeavour.protocol.v1.trace;

import com.elverel.endeavour.protocol.v1.types.StandardKeyAnyValue;
import com.elverel.endeavour.protocol.v1.types.StringKeyAnyValue;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Event extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Event __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Field 0, at __offset(4), read as an 8-byte value; 0 when absent.
   */
  public long timeUnixNano() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public String name() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public StringKeyAnyValue customAttributes(int j) { return customAttributes(new StringKeyAnyValue(), j); }
  /**
   * Element j is found through the 4-byte offset at j * 4 in the vector; j must be below
   * customAttributesLength(), since it is not checked.
   */
  public StringKeyAnyValue customAttributes(StringKeyAnyValue obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int customAttributesLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public StandardKeyAnyValue standardAttributes(int j) { return standardAttributes(new StandardKeyAnyValue(), j); }
  public StandardKeyAnyValue standardAttributes(StandardKeyAnyValue obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int standardAttributesLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Field 4 is at __offset(12), because slot n sits at 4 + 2n.
   */
  public long droppedAttributesCount() { int o = __offset(12); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createEvent(FlatBufferBuilder builder,
      long timeUnixNano,
      int nameOffset,
      int customAttributesOffset,
      int standardAttributesOffset,
      long droppedAttributesCount) {
    // Five slots, ids 0 to 4; the name and both vectors must already be finished.
    builder.startTable(5);
    // Both 8-byte fields go in before the three 4-byte offsets, which keeps alignment padding low.
    Event.addDroppedAttributesCount(builder, droppedAttributesCount);
    Event.addTimeUnixNano(builder, timeUnixNano);
    Event.addStandardAttributes(builder, standardAttributesOffset);
    Event.addCustomAttributes(builder, customAttributesOffset);
    Event.addName(builder, nameOffset);
    return Event.endEvent(builder);
  }

  public static void addTimeUnixNano(FlatBufferBuilder builder, long timeUnixNano) { builder.addLong(0, timeUnixNano, 0L); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(1, nameOffset, 0); }
  public static void addCustomAttributes(FlatBufferBuilder builder, int customAttributesOffset) { builder.addOffset(2, customAttributesOffset, 0); }
  public static int createCustomAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addStandardAttributes(FlatBufferBuilder builder, int standardAttributesOffset) { builder.addOffset(3, standardAttributesOffset, 0); }
  public static int createStandardAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * SpanModel passes 0, which equals the default, so the field is left out and reads back as 0.
   */
  public static void addDroppedAttributesCount(FlatBufferBuilder builder, long droppedAttributesCount) { builder.addLong(4, droppedAttributesCount, 0L); }
  public static int endEvent(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

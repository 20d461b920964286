/*
 * FlatBuffers request carrying a list of Event tables. Each event is built first, their offsets
 * are collected into a vector with createEventsVector, and that vector becomes the table's one
 * field.
 */
package com.elverel.endeavour.protocol.v1.api;

import com.elverel.endeavour.protocol.v1.trace.Event;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class PostEventsRequest extends Table {
  public static PostEventsRequest getRootAsPostEventsRequest(ByteBuffer _bb) { return getRootAsPostEventsRequest(_bb, new PostEventsRequest()); }
  /**
   * Switches the passed buffer to little-endian, then follows the root offset found at its
   * position.
   */
  public static PostEventsRequest getRootAsPostEventsRequest(ByteBuffer _bb, PostEventsRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public PostEventsRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public Event events(int j) { return events(new Event(), j); }
  /**
   * Element j is the offset at j * 4 from the vector start, followed to its Event; there is no
   * range check, so j must be below eventsLength().
   */
  public Event events(Event obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int eventsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createPostEventsRequest(FlatBufferBuilder builder,
      int eventsOffset) {
    builder.startTable(1);
    PostEventsRequest.addEvents(builder, eventsOffset);
    return PostEventsRequest.endPostEventsRequest(builder);
  }

  public static void addEvents(FlatBufferBuilder builder, int eventsOffset) { builder.addOffset(0, eventsOffset, 0); }
  /**
   * Example: data {e0, e1, e2} is pushed as e2, e1, e0, and the backward-growing buffer reads it
   * as e0, e1, e2.
   */
  public static int createEventsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endPostEventsRequest(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

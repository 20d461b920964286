/*
 * Reads and writes one span record in a FlatBuffers buffer. Reading goes through an instance
 * placed on a buffer position with __assign. Each accessor looks its field up in the table's
 * vtable and returns a default (0, null or a length of 0) when that field was never written.
 * Writing is static: strings, byte vectors, the attribute and event vectors and the Status table
 * are built first. Their offsets then go to createSpan, or to the addX calls between startTable
 * and endSpan. An enclosing table stores the offset that comes back, or the builder finishes on
 * it.
 */
package com.elverel.endeavour.protocol.v1.trace;

import com.elverel.endeavour.protocol.v1.types.StandardKeyAnyValue;
import com.elverel.endeavour.protocol.v1.types.StringKeyAnyValue;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Span extends Table {
  /**
   * Points this object at the table starting at _i in _bb. __assign returns this, so one reader
   * object can be moved across many spans without allocating.
   */
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Span __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Slot 0 sits at vtable offset 4. bb.get yields a signed byte, and the & 0xFF mask turns it into
   * 0..255, so a stored 0xF0 reads as 240 rather than -16. An absent vector reads 0 for every j,
   * and callers keep j below traceIdLength().
   */
  public int traceId(int j) { int o = __offset(4); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  /**
   * Returns 0 when the field is absent, so a loop bounded by this length simply does nothing.
   */
  public int traceIdLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public int spanId(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int spanIdLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public int parentSpanId(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int parentSpanIdLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns null when no name was written, not an empty string.
   */
  public String name() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public byte kind() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * A time written as 0 equals the default, so it is not stored, and it reads back as 0 just like
   * an absent one.
   */
  public long startTimeUnixNano() { int o = __offset(14); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long endTimeUnixNano() { int o = __offset(16); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public StringKeyAnyValue customAttributes(int j) { return customAttributes(new StringKeyAnyValue(), j); }
  /**
   * Each vector element is a 4-byte offset: j * 4 picks the slot and __indirect follows it to the
   * attribute table. Passing obj in reuses it instead of allocating. Returns null when the span
   * has no such vector.
   */
  public StringKeyAnyValue customAttributes(StringKeyAnyValue obj, int j) { int o = __offset(18); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int customAttributesLength() { int o = __offset(18); return o != 0 ? __vector_len(o) : 0; }
  public StandardKeyAnyValue standardAttributes(int j) { return standardAttributes(new StandardKeyAnyValue(), j); }
  public StandardKeyAnyValue standardAttributes(StandardKeyAnyValue obj, int j) { int o = __offset(20); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int standardAttributesLength() { int o = __offset(20); return o != 0 ? __vector_len(o) : 0; }
  public Event events(int j) { return events(new Event(), j); }
  /**
   * Events are read the same way as attributes: a 4-byte offset per element, followed to the Event
   * table.
   */
  public Event events(Event obj, int j) { int o = __offset(22); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int eventsLength() { int o = __offset(22); return o != 0 ? __vector_len(o) : 0; }
  public Status status() { return status(new Status()); }
  /**
   * Status is a single table, so the offset stored in the field itself is followed, with no vector
   * step.
   */
  public Status status(Status obj) { int o = __offset(24); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  /**
   * Every offset argument must come from objects already finished on the same builder. An offset
   * of 0 leaves that field out.
   */
  public static int createSpan(FlatBufferBuilder builder,
      int traceIdOffset,
      int spanIdOffset,
      int parentSpanIdOffset,
      int nameOffset,
      byte kind,
      long startTimeUnixNano,
      long endTimeUnixNano,
      int customAttributesOffset,
      int standardAttributesOffset,
      int eventsOffset,
      int statusOffset) {
    // Reserves slots 0 to 10. Fields go in by size, 8-byte times first, then 4-byte offsets, then
    // the 1-byte kind, so the builder adds less alignment padding.
    builder.startTable(11);
    Span.addEndTimeUnixNano(builder, endTimeUnixNano);
    Span.addStartTimeUnixNano(builder, startTimeUnixNano);
    Span.addStatus(builder, statusOffset);
    Span.addEvents(builder, eventsOffset);
    Span.addStandardAttributes(builder, standardAttributesOffset);
    Span.addCustomAttributes(builder, customAttributesOffset);
    Span.addName(builder, nameOffset);
    Span.addParentSpanId(builder, parentSpanIdOffset);
    Span.addSpanId(builder, spanIdOffset);
    Span.addTraceId(builder, traceIdOffset);
    Span.addKind(builder, kind);
    return Span.endSpan(builder);
  }

  /**
   * Slot n is read at vtable offset 4 + 2n: slot 10 (status) is read at 24 by status(). A value
   * equal to the default 0 is skipped, which is how absent fields are encoded.
   */
  public static void addTraceId(FlatBufferBuilder builder, int traceIdOffset) { builder.addOffset(0, traceIdOffset, 0); }
  public static int createTraceIdVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static void addSpanId(FlatBufferBuilder builder, int spanIdOffset) { builder.addOffset(1, spanIdOffset, 0); }
  public static int createSpanIdVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static void addParentSpanId(FlatBufferBuilder builder, int parentSpanIdOffset) { builder.addOffset(2, parentSpanIdOffset, 0); }
  public static int createParentSpanIdVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(3, nameOffset, 0); }
  public static void addKind(FlatBufferBuilder builder, byte kind) { builder.addByte(4, kind, 0); }
  public static void addStartTimeUnixNano(FlatBufferBuilder builder, long startTimeUnixNano) { builder.addLong(5, startTimeUnixNano, 0L); }
  public static void addEndTimeUnixNano(FlatBufferBuilder builder, long endTimeUnixNano) { builder.addLong(6, endTimeUnixNano, 0L); }
  public static void addCustomAttributes(FlatBufferBuilder builder, int customAttributesOffset) { builder.addOffset(7, customAttributesOffset, 0); }
  /**
   * The builder writes from the back of the buffer, so offsets are added in reverse, and data[0]
   * ends up as element 0. startVector(4, n, 4) declares 4-byte elements aligned to 4. An empty
   * array gives a valid empty vector.
   */
  public static int createCustomAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addStandardAttributes(FlatBufferBuilder builder, int standardAttributesOffset) { builder.addOffset(8, standardAttributesOffset, 0); }
  public static int createStandardAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addEvents(FlatBufferBuilder builder, int eventsOffset) { builder.addOffset(9, eventsOffset, 0); }
  public static int createEventsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addStatus(FlatBufferBuilder builder, int statusOffset) { builder.addOffset(10, statusOffset, 0); }
  public static int endSpan(FlatBufferBuilder builder) {
    // endTable writes the vtable and returns the table's offset. The enclosing table, or
    // builder.finish, needs that offset.
    int o = builder.endTable();
    return o;
  }
}

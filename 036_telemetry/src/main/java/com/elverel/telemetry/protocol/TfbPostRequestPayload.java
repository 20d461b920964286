/*
 * Root table of the events post, holding the protocol version, the request type and the events
 * vector. EmittingStage builds the events and the version string, calls
 * createTfbPostRequestPayload, then finishes the builder with the result. A receiver reads it back
 * through getRootAsTfbPostRequestPayload and walks Events(j) for j below EventsLength.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class TfbPostRequestPayload extends Table {
  public static TfbPostRequestPayload getRootAsTfbPostRequestPayload(ByteBuffer _bb) { return getRootAsTfbPostRequestPayload(_bb, new TfbPostRequestPayload()); }
  /**
   * Sets little-endian order and adds the leading root offset to the position; the buffer must
   * start at the finished payload's first byte.
   */
  public static TfbPostRequestPayload getRootAsTfbPostRequestPayload(ByteBuffer _bb, TfbPostRequestPayload obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbPostRequestPayload __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String ProtocolVersion() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public byte RequestType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public TfbEvent Events(int j) { return Events(new TfbEvent(), j); }
  public TfbEvent Events(TfbEvent obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int EventsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public static int createTfbPostRequestPayload(FlatBufferBuilder builder,
      int ProtocolVersionOffset,
      byte RequestType,
      int EventsOffset) {
    // The events vector and version string must already be written; the offsets go in before the
    // byte to keep padding low.
    builder.startTable(3);
    TfbPostRequestPayload.addEvents(builder, EventsOffset);
    TfbPostRequestPayload.addProtocolVersion(builder, ProtocolVersionOffset);
    // A request type equal to 0 is not stored, and readers still see 0 from its absence.
    TfbPostRequestPayload.addRequestType(builder, RequestType);
    return TfbPostRequestPayload.endTfbPostRequestPayload(builder);
  }

  public static void addProtocolVersion(FlatBufferBuilder builder, int ProtocolVersionOffset) { builder.addOffset(0, ProtocolVersionOffset, 0); }
  public static void addRequestType(FlatBufferBuilder builder, byte RequestType) { builder.addByte(1, RequestType, 0); }
  public static void addEvents(FlatBufferBuilder builder, int EventsOffset) { builder.addOffset(2, EventsOffset, 0); }
  /**
   * Reverse loop because the builder writes back to front; the events keep the caller's order.
   */
  public static int createEventsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endTfbPostRequestPayload(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

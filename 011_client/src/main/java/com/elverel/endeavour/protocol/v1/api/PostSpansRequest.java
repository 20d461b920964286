/*
 * FlatBuffers request pairing one Resource with a list of Span tables. A writer builds the
 * resource, each span and the spans vector, then calls createPostSpansRequest. A reader calls
 * getRootAsPostSpansRequest and walks spans(j) up to spansLength().
 */
package com.elverel.endeavour.protocol.v1.api;

import com.elverel.endeavour.protocol.v1.resource.Resource;
import com.elverel.endeavour.protocol.v1.trace.Span;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class PostSpansRequest extends Table {
  public static PostSpansRequest getRootAsPostSpansRequest(ByteBuffer _bb) { return getRootAsPostSpansRequest(_bb, new PostSpansRequest()); }
  public static PostSpansRequest getRootAsPostSpansRequest(ByteBuffer _bb, PostSpansRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public PostSpansRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public Resource resource() { return resource(new Resource()); }
  /**
   * Field 0, reached by __offset(4) and one indirection; null when the request was written without
   * a resource.
   */
  public Resource resource(Resource obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public Span spans(int j) { return spans(new Span(), j); }
  /**
   * Field 1, at __offset(6); each element is a 4-byte offset, so element 2 lies 8 bytes past the
   * vector start.
   */
  public Span spans(Span obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int spansLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createPostSpansRequest(FlatBufferBuilder builder,
      int resourceOffset,
      int spansOffset) {
    // Two slots; the spans vector and the resource must both be finished before this starts, since
    // no other object may be built inside an open table.
    builder.startTable(2);
    PostSpansRequest.addSpans(builder, spansOffset);
    PostSpansRequest.addResource(builder, resourceOffset);
    return PostSpansRequest.endPostSpansRequest(builder);
  }

  public static void addResource(FlatBufferBuilder builder, int resourceOffset) { builder.addOffset(0, resourceOffset, 0); }
  public static void addSpans(FlatBufferBuilder builder, int spansOffset) { builder.addOffset(1, spansOffset, 0); }
  public static int createSpansVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endPostSpansRequest(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

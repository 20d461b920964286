/*
 * FlatBuffers table describing the resource: a list of standard-key attributes and a count of
 * dropped attributes. It is written through createResource and read in place from a request's
 * buffer.
 */
package com.elverel.endeavour.protocol.v1.resource;

import com.elverel.endeavour.protocol.v1.types.StandardKeyAnyValue;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Resource extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Resource __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public StandardKeyAnyValue standardAttributes(int j) { return standardAttributes(new StandardKeyAnyValue(), j); }
  /**
   * Field 0, at __offset(4); element j is followed from the 4-byte offset at j * 4, and the result
   * is null when the list is absent.
   */
  public StandardKeyAnyValue standardAttributes(StandardKeyAnyValue obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int standardAttributesLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Field 1, at __offset(6), is an 8-byte value read directly from the table; it reads as 0 when
   * absent.
   */
  public long droppedAttributesCount() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createResource(FlatBufferBuilder builder,
      int standardAttributesOffset,
      long droppedAttributesCount) {
    builder.startTable(2);
    // The 8-byte count is added before the 4-byte offset, which keeps alignment padding low.
    Resource.addDroppedAttributesCount(builder, droppedAttributesCount);
    Resource.addStandardAttributes(builder, standardAttributesOffset);
    return Resource.endResource(builder);
  }

  public static void addStandardAttributes(FlatBufferBuilder builder, int standardAttributesOffset) { builder.addOffset(0, standardAttributesOffset, 0); }
  public static int createStandardAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * A count of 0 equals the default and is omitted.
   */
  public static void addDroppedAttributesCount(FlatBufferBuilder builder, long droppedAttributesCount) { builder.addLong(1, droppedAttributesCount, 0L); }
  public static int endResource(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

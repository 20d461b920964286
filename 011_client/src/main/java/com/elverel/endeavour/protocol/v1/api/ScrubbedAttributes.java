/*
 * FlatBuffers table grouping ScrubbedAttribute entries under one name. A writer builds each entry,
 * gathers them with createAttributesVector, then creates this table with the name string.
 */
package com.elverel.endeavour.protocol.v1.api;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class ScrubbedAttributes extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public ScrubbedAttributes __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String Name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ScrubbedAttribute Attributes(int j) { return Attributes(new ScrubbedAttribute(), j); }
  /**
   * Pass a reused ScrubbedAttribute as obj to avoid one allocation per element; the returned
   * object is that same instance, repointed.
   */
  public ScrubbedAttribute Attributes(ScrubbedAttribute obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Returns 0 when the field is absent, the same case in which Attributes(j) returns null.
   */
  public int AttributesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createScrubbedAttributes(FlatBufferBuilder builder,
      int NameOffset,
      int AttributesOffset) {
    // Two slots, with the name at id 0 and the vector at id 1; both offsets must already be
    // complete.
    builder.startTable(2);
    ScrubbedAttributes.addAttributes(builder, AttributesOffset);
    ScrubbedAttributes.addName(builder, NameOffset);
    return ScrubbedAttributes.endScrubbedAttributes(builder);
  }

  public static void addName(FlatBufferBuilder builder, int NameOffset) { builder.addOffset(0, NameOffset, 0); }
  public static void addAttributes(FlatBufferBuilder builder, int AttributesOffset) { builder.addOffset(1, AttributesOffset, 0); }
  /**
   * Offsets are pushed last to first so that data[0] ends up first in the buffer.
   */
  public static int createAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endScrubbedAttributes(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

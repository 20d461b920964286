/*
 * FlatBuffers table linking an attribute name to a one-byte method code, read in place or written
 * with createScrubbedAttribute.
 */
package com.elverel.endeavour.protocol.v1.api;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class ScrubbedAttribute extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public ScrubbedAttribute __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String Name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * An absent Method field reads as 0.
   */
  public byte Method() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createScrubbedAttribute(FlatBufferBuilder builder,
      int NameOffset,
      byte Method) {
    builder.startTable(2);
    // The name offset must be built before startTable; the one-byte method is added after the
    // 4-byte offset.
    ScrubbedAttribute.addName(builder, NameOffset);
    ScrubbedAttribute.addMethod(builder, Method);
    return ScrubbedAttribute.endScrubbedAttribute(builder);
  }

  public static void addName(FlatBufferBuilder builder, int NameOffset) { builder.addOffset(0, NameOffset, 0); }
  /**
   * A method of 0 equals the default and is not stored; it reads back as 0 either way.
   */
  public static void addMethod(FlatBufferBuilder builder, byte Method) { builder.addByte(1, Method, 0); }
  public static int endScrubbedAttribute(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

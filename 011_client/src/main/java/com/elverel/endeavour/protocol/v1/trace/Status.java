/*
 * Reads and writes a span status table with two fields: an int code, which reads as 0 when absent,
 * and a message string, which reads as null when absent. The message string must be created on the
 * builder before createStatus opens the table.
 */
package com.elverel.endeavour.protocol.v1.trace;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Status extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Status __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public int code() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String message() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createStatus(FlatBufferBuilder builder,
      int code,
      int messageOffset) {
    // The message offset and the int code are both 4 bytes wide, so the order here does not change
    // padding. A code of 0 is not stored.
    builder.startTable(2);
    Status.addMessage(builder, messageOffset);
    Status.addCode(builder, code);
    return Status.endStatus(builder);
  }

  public static void addCode(FlatBufferBuilder builder, int code) { builder.addInt(0, code, 0); }
  public static void addMessage(FlatBufferBuilder builder, int messageOffset) { builder.addOffset(1, messageOffset, 0); }
  public static int endStatus(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

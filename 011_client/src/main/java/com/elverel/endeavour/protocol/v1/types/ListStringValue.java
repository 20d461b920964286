/*
 * Reads and writes a table whose single field is a vector of strings. The strings and then the
 * vector have to be built before createListStringValue opens the table.
 */
package com.elverel.endeavour.protocol.v1.types;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class ListStringValue extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public ListStringValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Each element is a 4-byte offset to a string, and __string follows it. j must stay below
   * ValueLength(). The method returns null when the vector is absent.
   */
  public String Value(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int ValueLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createListStringValue(FlatBufferBuilder builder,
      int ValueOffset) {
    builder.startTable(1);
    ListStringValue.addValue(builder, ValueOffset);
    return ListStringValue.endListStringValue(builder);
  }

  public static void addValue(FlatBufferBuilder builder, int ValueOffset) { builder.addOffset(0, ValueOffset, 0); }
  /**
   * data holds offsets from strings already created on this builder. They are added in reverse so
   * that data[0] reads back at index 0.
   */
  public static int createValueVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endListStringValue(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

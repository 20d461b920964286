/*
 * Table for one event configuration: a name and a vector of TfbScrubbedField tables. The name
 * string and the vector must be finished before createTfbEventConfig opens the table.
 * FieldsToScrub(j) expects j below FieldsToScrubLength; an absent vector gives a length of 0.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class TfbEventConfig extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbEventConfig __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String Name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public TfbScrubbedField FieldsToScrub(int j) { return FieldsToScrub(new TfbScrubbedField(), j); }
  public TfbScrubbedField FieldsToScrub(TfbScrubbedField obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int FieldsToScrubLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createTfbEventConfig(FlatBufferBuilder builder,
      int NameOffset,
      int FieldsToScrubOffset) {
    builder.startTable(2);
    TfbEventConfig.addFieldsToScrub(builder, FieldsToScrubOffset);
    TfbEventConfig.addName(builder, NameOffset);
    return TfbEventConfig.endTfbEventConfig(builder);
  }

  public static void addName(FlatBufferBuilder builder, int NameOffset) { builder.addOffset(0, NameOffset, 0); }
  public static void addFieldsToScrub(FlatBufferBuilder builder, int FieldsToScrubOffset) { builder.addOffset(1, FieldsToScrubOffset, 0); }
  /**
   * Reverse order because the builder writes back to front, so readers see the order of data.
   */
  public static int createFieldsToScrubVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endTfbEventConfig(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

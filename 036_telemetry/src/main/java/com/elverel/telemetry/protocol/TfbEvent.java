/*
 * Table for one event: category name, category version, message type and a vector of TfbProperty
 * tables. EventModel.buildEvent writes every property and the name string first, then calls
 * createTfbEvent. Readers use Properties(j) for j below PropertiesLength.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class TfbEvent extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbEvent __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String CategoryName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * A 4-byte int; a version of 0 equals the default, so it is not stored and reads back as 0 when
   * absent.
   */
  public int CategoryVersion() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public byte MessageType() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public TfbProperty Properties(int j) { return Properties(new TfbProperty(), j); }
  /**
   * __indirect follows the element's stored offset to the property table; passing obj reuses one
   * instance across calls.
   */
  public TfbProperty Properties(TfbProperty obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int PropertiesLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

  public static int createTfbEvent(FlatBufferBuilder builder,
      int CategoryNameOffset,
      int CategoryVersion,
      byte MessageType,
      int PropertiesOffset) {
    // Fields are added largest first (two offsets, then the int, then the byte) so the table needs
    // less padding.
    builder.startTable(4);
    TfbEvent.addProperties(builder, PropertiesOffset);
    TfbEvent.addCategoryVersion(builder, CategoryVersion);
    TfbEvent.addCategoryName(builder, CategoryNameOffset);
    TfbEvent.addMessageType(builder, MessageType);
    return TfbEvent.endTfbEvent(builder);
  }

  public static void addCategoryName(FlatBufferBuilder builder, int CategoryNameOffset) { builder.addOffset(0, CategoryNameOffset, 0); }
  public static void addCategoryVersion(FlatBufferBuilder builder, int CategoryVersion) { builder.addInt(1, CategoryVersion, 0); }
  public static void addMessageType(FlatBufferBuilder builder, byte MessageType) { builder.addByte(2, MessageType, 0); }
  public static void addProperties(FlatBufferBuilder builder, int PropertiesOffset) { builder.addOffset(3, PropertiesOffset, 0); }
  /**
   * Adds the element offsets in reverse because the builder writes back to front, which keeps the
   * caller's order.
   */
  public static int createPropertiesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endTfbEvent(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

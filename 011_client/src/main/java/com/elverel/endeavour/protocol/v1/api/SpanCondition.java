/*
 * FlatBuffers table for one blocked-span rule: an optional span name plus standard-key and
 * string-key attribute lists. Readers reach it through
 * GetPipelineConfigurationReply.blockedSpans(j). Writers build the name and both attribute
 * vectors, then call createSpanCondition.
 */
package com.elverel.endeavour.protocol.v1.api;

import com.elverel.endeavour.protocol.v1.types.StandardKeyAnyValue;
import com.elverel.endeavour.protocol.v1.types.StringKeyAnyValue;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SpanCondition extends Table {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SpanCondition __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Null when absent, which is distinct from an empty name string.
   */
  public String spanName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public StandardKeyAnyValue standardAttributes(int j) { return standardAttributes(new StandardKeyAnyValue(), j); }
  /**
   * The vectors in field 1 (__offset(6)) and field 2 (__offset(8)) are independent; either can be
   * absent and report length 0.
   */
  public StandardKeyAnyValue standardAttributes(StandardKeyAnyValue obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int standardAttributesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public StringKeyAnyValue customAttributes(int j) { return customAttributes(new StringKeyAnyValue(), j); }
  public StringKeyAnyValue customAttributes(StringKeyAnyValue obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int customAttributesLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public static int createSpanCondition(FlatBufferBuilder builder,
      int spanNameOffset,
      int standardAttributesOffset,
      int customAttributesOffset) {
    // Three slots; every offset passed in must already be finished, since the builder allows no
    // nested building while this table is open.
    builder.startTable(3);
    // Fields go in from the highest id to the lowest; the ids, not the call order, fix where
    // readers look.
    SpanCondition.addCustomAttributes(builder, customAttributesOffset);
    SpanCondition.addStandardAttributes(builder, standardAttributesOffset);
    SpanCondition.addSpanName(builder, spanNameOffset);
    return SpanCondition.endSpanCondition(builder);
  }

  public static void addSpanName(FlatBufferBuilder builder, int spanNameOffset) { builder.addOffset(0, spanNameOffset, 0); }
  public static void addStandardAttributes(FlatBufferBuilder builder, int standardAttributesOffset) { builder.addOffset(1, standardAttributesOffset, 0); }
  /**
   * Example: data {a, b} is pushed as b then a, so standardAttributes(0) returns a.
   */
  public static int createStandardAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addCustomAttributes(FlatBufferBuilder builder, int customAttributesOffset) { builder.addOffset(2, customAttributesOffset, 0); }
  public static int createCustomAttributesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endSpanCondition(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

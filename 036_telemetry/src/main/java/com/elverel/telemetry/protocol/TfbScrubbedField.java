/*
 * Reads and builds a FlatBuffers table with two fields: a string name in slot 0 and a one-byte
 * method in slot 1. Readers get a view either from getRootAsTfbScrubbedField on a finished buffer
 * or from Vector.get on a vector of these tables. The accessors then resolve each field through
 * the table's vtable. Writers call createTfbScrubbedField, or call start, the add methods and end
 * in that order, with the name string built beforehand.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class TfbScrubbedField extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_1_12_0(); }
  public static TfbScrubbedField getRootAsTfbScrubbedField(ByteBuffer _bb) { return getRootAsTfbScrubbedField(_bb, new TfbScrubbedField()); }
  /**
   * Sets the buffer to little-endian, which changes the caller's buffer. It then reads the root
   * offset stored at the current position and adds the position to find the table start.
   */
  public static TfbScrubbedField getRootAsTfbScrubbedField(ByteBuffer _bb, TfbScrubbedField obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbScrubbedField __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable slots start at byte 4 and take two bytes each, so field 0 is at 4. An offset of 0 means
   * the name was never written, and null is returned.
   */
  public String Name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer NameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer NameInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Field 1 sits at vtable offset 4 + 2×1 = 6. An absent field reads back as the default 0.
   */
  public byte Method() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createTfbScrubbedField(FlatBufferBuilder builder,
      int NameOffset,
      byte Method) {
    // The name string must already exist, because FlatBufferBuilder does not allow creating a
    // string while a table is open.
    builder.startTable(2);
    TfbScrubbedField.addName(builder, NameOffset);
    TfbScrubbedField.addMethod(builder, Method);
    return TfbScrubbedField.endTfbScrubbedField(builder);
  }

  public static void startTfbScrubbedField(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addName(FlatBufferBuilder builder, int NameOffset) { builder.addOffset(0, NameOffset, 0); }
  /**
   * A Method equal to the default 0 is skipped unless the builder forces defaults; it still reads
   * back as 0 through Method().
   */
  public static void addMethod(FlatBufferBuilder builder, byte Method) { builder.addByte(1, Method, 0); }
  public static int endTfbScrubbedField(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public TfbScrubbedField get(int j) { return get(new TfbScrubbedField(), j); }
    /**
     * Each vector element holds a relative offset, which __indirect follows to the table. Passing
     * obj lets a caller reuse one instance instead of allocating one per element.
     */
    public TfbScrubbedField get(TfbScrubbedField obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}

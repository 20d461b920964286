/*
 * Reads and writes a FlatBuffers table with one optional string field, the shape type. Reading
 * starts at getRootAsSpatial or a Vector element, which point the object at a table position in a
 * buffer, and shapeType then finds the field through the table's vtable. Writing creates the
 * string first, then calls startSpatial, addShapeType and endSpatial in order, or createSpatial,
 * which does all three.
 */
package com.vallalor.data.flatbuffer;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Spatial value, described by its shape type
 */
@SuppressWarnings("unused")
public final class Spatial extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_1_12_0(); }
  public static Spatial getRootAsSpatial(ByteBuffer _bb) { return getRootAsSpatial(_bb, new Spatial()); }
  /**
   * Sets the caller's buffer to little-endian, then adds the root offset stored at its position to
   * that position to locate the table.
   */
  public static Spatial getRootAsSpatial(ByteBuffer _bb, Spatial obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Spatial __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable slot 4 is field 0; a zero offset means the field was never written, giving null.
   */
  public String shapeType() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer shapeTypeAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer shapeTypeInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }

  public static int createSpatial(FlatBufferBuilder builder,
      int shapeTypeOffset) {
    builder.startTable(1);
    Spatial.addShapeType(builder, shapeTypeOffset);
    return Spatial.endSpatial(builder);
  }

  public static void startSpatial(FlatBufferBuilder builder) { builder.startTable(1); }
  public static void addShapeType(FlatBufferBuilder builder, int shapeTypeOffset) { builder.addOffset(0, shapeTypeOffset, 0); }
  public static int endSpatial(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Spatial get(int j) { return get(new Spatial(), j); }
    /**
     * __element gives the j-th slot, and __indirect follows the offset stored there to the table.
     */
    public Spatial get(Spatial obj, int j) {  return obj.__assign(Spatial.__indirect(__element(j), bb), bb); }
  }
}

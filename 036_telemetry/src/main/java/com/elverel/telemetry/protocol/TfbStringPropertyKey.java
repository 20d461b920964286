/*
 * Reads and builds a one-field FlatBuffers table that holds a string key.
 * getRootAsTfbStringPropertyKey wraps a finished buffer, and Vector.get wraps an element of a
 * table vector. Key() then resolves the field through the vtable. To build one, create the key
 * string first, then call createTfbStringPropertyKey or call start, addKey and end in that order;
 * the returned int is the table's offset in the builder.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class TfbStringPropertyKey extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_1_12_0(); }
  public static TfbStringPropertyKey getRootAsTfbStringPropertyKey(ByteBuffer _bb) { return getRootAsTfbStringPropertyKey(_bb, new TfbStringPropertyKey()); }
  /**
   * Forces little-endian order on the caller's buffer. It then adds the 4-byte root offset stored
   * at the position to the position itself to locate the table.
   */
  public static TfbStringPropertyKey getRootAsTfbStringPropertyKey(ByteBuffer _bb, TfbStringPropertyKey obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbStringPropertyKey __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Field 0 sits at vtable offset 4. A 0 result means no key was stored, so null comes back rather
   * than an empty string.
   */
  public String Key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Both forms expose the raw UTF-8 bytes of the key with element size 1, avoiding String
   * decoding; the second writes its view into the caller's buffer.
   */
  public ByteBuffer KeyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer KeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }

  public static int createTfbStringPropertyKey(FlatBufferBuilder builder,
      int KeyOffset) {
    builder.startTable(1);
    TfbStringPropertyKey.addKey(builder, KeyOffset);
    return TfbStringPropertyKey.endTfbStringPropertyKey(builder);
  }

  public static void startTfbStringPropertyKey(FlatBufferBuilder builder) { builder.startTable(1); }
  /**
   * Offsets are only skipped when 0, the default passed here, so a valid key string offset is
   * always recorded.
   */
  public static void addKey(FlatBufferBuilder builder, int KeyOffset) { builder.addOffset(0, KeyOffset, 0); }
  public static int endTfbStringPropertyKey(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public TfbStringPropertyKey get(int j) { return get(new TfbStringPropertyKey(), j); }
    /**
     * Follows the element's relative offset to its table and rebinds obj, so reusing one object
     * avoids an allocation per element.
     */
    public TfbStringPropertyKey get(TfbStringPropertyKey obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}

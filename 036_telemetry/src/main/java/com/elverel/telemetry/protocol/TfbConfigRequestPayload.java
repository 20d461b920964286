/*
 * FlatBuffers table for the configuration request, with six fields in slots 0 to 5. Readers take
 * the root through getRootAs..., and each accessor looks up its slot in the vtable, returning the
 * stored value or a default (null for strings, 0 for bytes) when it is absent. Writers build the
 * strings first and then call createTfbConfigRequestPayload, since the builder cannot start a
 * table while another object is open.
 */
package com.elverel.telemetry.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class TfbConfigRequestPayload extends Table {
  public static TfbConfigRequestPayload getRootAsTfbConfigRequestPayload(ByteBuffer _bb) { return getRootAsTfbConfigRequestPayload(_bb, new TfbConfigRequestPayload()); }
  /**
   * Sets little-endian order as FlatBuffers requires, then adds the leading root offset to the
   * buffer position to find the table; passing obj lets a caller reuse one instance.
   */
  public static TfbConfigRequestPayload getRootAsTfbConfigRequestPayload(ByteBuffer _bb, TfbConfigRequestPayload obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TfbConfigRequestPayload __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Slot n is at vtable offset 4 + 2n: slot 0 is 4 and Platform, slot 5, is 14.
   */
  public String ProtocolVersion() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public byte RequestType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte ProductFamily() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public String ProductVersion() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public String PodName() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public byte Platform() { int o = __offset(14); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createTfbConfigRequestPayload(FlatBufferBuilder builder,
      int ProtocolVersionOffset,
      byte RequestType,
      byte ProductFamily,
      int ProductVersionOffset,
      int PodNameOffset,
      byte Platform) {
    // The 4-byte offsets are added before the 1-byte fields, largest first, so the table needs
    // less alignment padding.
    builder.startTable(6);
    TfbConfigRequestPayload.addPodName(builder, PodNameOffset);
    TfbConfigRequestPayload.addProductVersion(builder, ProductVersionOffset);
    TfbConfigRequestPayload.addProtocolVersion(builder, ProtocolVersionOffset);
    TfbConfigRequestPayload.addPlatform(builder, Platform);
    TfbConfigRequestPayload.addProductFamily(builder, ProductFamily);
    TfbConfigRequestPayload.addRequestType(builder, RequestType);
    return TfbConfigRequestPayload.endTfbConfigRequestPayload(builder);
  }

  /**
   * The builder skips any value equal to the default given as the third argument unless defaults
   * are forced. A zero offset or zero byte is therefore left out, and readers get the same 0 or
   * null from its absence.
   */
  public static void addProtocolVersion(FlatBufferBuilder builder, int ProtocolVersionOffset) { builder.addOffset(0, ProtocolVersionOffset, 0); }
  public static void addRequestType(FlatBufferBuilder builder, byte RequestType) { builder.addByte(1, RequestType, 0); }
  public static void addProductFamily(FlatBufferBuilder builder, byte ProductFamily) { builder.addByte(2, ProductFamily, 0); }
  public static void addProductVersion(FlatBufferBuilder builder, int ProductVersionOffset) { builder.addOffset(3, ProductVersionOffset, 0); }
  public static void addPodName(FlatBufferBuilder builder, int PodNameOffset) { builder.addOffset(4, PodNameOffset, 0); }
  public static void addPlatform(FlatBufferBuilder builder, byte Platform) { builder.addByte(5, Platform, 0); }
  public static int endTfbConfigRequestPayload(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

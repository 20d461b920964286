/*
 * FlatBuffers request whose only field is a Resource table. Build the resource first, then wrap it
 * with createGetPipelineConfigurationRequest, and read it back through getRootAs and resource().
 */
package com.elverel.endeavour.protocol.v1.api;

import com.elverel.endeavour.protocol.v1.resource.Resource;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class GetPipelineConfigurationRequest extends Table {
  public static GetPipelineConfigurationRequest getRootAsGetPipelineConfigurationRequest(ByteBuffer _bb) { return getRootAsGetPipelineConfigurationRequest(_bb, new GetPipelineConfigurationRequest()); }
  public static GetPipelineConfigurationRequest getRootAsGetPipelineConfigurationRequest(ByteBuffer _bb, GetPipelineConfigurationRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public GetPipelineConfigurationRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public Resource resource() { return resource(new Resource()); }
  /**
   * A single table field, so the offset stored at the field itself is followed rather than one
   * inside a vector; null when absent.
   */
  public Resource resource(Resource obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createGetPipelineConfigurationRequest(FlatBufferBuilder builder,
      int resourceOffset) {
    // One slot; the resource offset must be finished before this table starts.
    builder.startTable(1);
    GetPipelineConfigurationRequest.addResource(builder, resourceOffset);
    return GetPipelineConfigurationRequest.endGetPipelineConfigurationRequest(builder);
  }

  /**
   * An offset of 0 equals the default and is left out, so resource() then returns null.
   */
  public static void addResource(FlatBufferBuilder builder, int resourceOffset) { builder.addOffset(0, resourceOffset, 0); }
  public static int endGetPipelineConfigurationRequest(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
}

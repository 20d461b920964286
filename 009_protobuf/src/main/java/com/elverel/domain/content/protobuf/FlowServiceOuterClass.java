package com.elverel.domain.content.protobuf;

/**
 * Holds the file descriptor for the flow service's proto definitions and, for every message type
 * in it, a descriptor plus a reflection accessor table. All of it is built once, in the static
 * initializer, when the class first loads. If that build throws, class initialization fails with
 * ExceptionInInitializerError, and every later use of this class or of any message class that
 * reads these fields fails with NoClassDefFoundError.
 */
public final class FlowServiceOuterClass {
  /**
   * Each message type has a pair of fields: its descriptor and its accessor table. They are
   * package-private so the message classes in this package can read them. Being static final, each
   * must be assigned exactly once in the static block below, or the class does not compile.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_Node_descriptor;
  /**
   * The accessor table resolves getter and setter methods on the message class by name. That
   * resolution happens on first reflective use, not here, so a misspelled name fails only when
   * reflection reaches that message.
   */
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_Node_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_fieldAccessorTable;
  /**
   * The two pairs named after GetFlowRunSpecContextResponse with an Entry suffix describe nested
   * types of that message. They are filled from its nested-type list, not from the file's
   * top-level list, so they take no top-level index.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_Flow_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_Flow_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_Connection_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_Connection_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_ConnectionParam_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_ConnectionParam_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_FlowEvent_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_FlowEvent_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_EventOrder_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_EventOrder_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_FlowParameter_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_FlowParameter_fieldAccessorTable;

  /**
   * Assigned once, at the start of the static block, and only read through getDescriptor()
   * afterwards. It stays null until that assignment runs, so nothing in the block may call
   * getDescriptor() before it.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The file descriptor in serialized form, one char per byte. The adjacent literals are joined
    // into a single string constant at compile time, so the line breaks carry no meaning. Every
    // char is parsed as data: changing, adding or dropping one makes the build below throw during
    // class initialization.
    String[] descriptorData = {
      "\n\021FlowService.proto\022+com.tableausoftwar" +
      "e.domain.content.protobuf\032\031google/protob" +
      "uf/any.proto\032\037google/protobuf/timestamp." +
      "proto\"\217\001\n\004Node\022\n\n\002id\030\001 \001(\t\022\014\n\004name\030\002 \001(\t" +
      "\022H\n\tnode_type\030\003 \001(\0162" +
      "5.com.elverel.domain.content.pro" +
      "tobuf.NodeType\022\022\n\nnext_nodes\030\004 \003(\t\022\017\n\007ve" +
      "rsion\030\006 \001(\t\"\'\n\024GetFlowSchemaRequest\022\017\n\007f" +
      "low_id\030\001 \001(\004\"\232\001\n\025GetFlowSchemaResponse\022?" +
      "\n\004flow\030\001 \001(\0132" +
      "1.com.elverel.domain.content.pro" +
      "tobuf.Flow\022@\n\005nodes\030\002 \003(\01321.com.tableaus" +
      "oftware.domain.content.protobuf.Node\"\227\001\n\022" +
      "PublishFlowRequest\022?\n\004flow\030\001 \001(\01321.com." +
      "elverel.domain.content.protobuf." +
      "Flow\022@\n\005nodes\030\002 \003(\01321.com.tableaus" +
      "oftware.domain.content.protobuf.Node\"\025\n\023" +
      "PublishFlowResponse\"4\n\017CopyFlowRequest\022\017" +
      "\n\007flow_id\030\001 \001(\004\022\020\n\010new_Name\030\002 \001(\t\"S\n\020Cop" +
      "yFlowResponse\022?\n\004flow\030\001 \001(\01321.com.tableau" +
      "software.domain.content.protobuf.Flow\"$\n\021" +
      "DeleteFlowRequest\022\017\n\007flow_id\030\001 \001(\004\"\024\n\022De" +
      "leteFlowResponse\"\255\002\n\016RunFlowRequest\022\017\n\007fl" +
      "ow_id\030\001 \001(\004\022\021\n\tflow_luid\030\002 \001(\t\022F\n\010run_mod" +
      "e\030\003 \001(\01624.com.elverel.domain.cont" +
      "ent.protobuf.RunMode\022V\n\021flow_output_steps" +
      "\030\004 \003(\0132;.com.elverel.domain.conte" +
      "nt.protobuf.FlowOutputStep\022W\n\023parameter_" +
      "overrides\030\005 \003(\0132:.com.elverel.do" +
      "main.content.protobuf.FlowParameter\"8\n\017Ru" +
      "nFlowResponse\022\016\n\006job_id\030\001 \001(\004\022\025\n\rflow_ru" +
      "n_luid\030\002 \001(\t\")\n\027GetFlowRunStatusRequest\022" +
      "\016\n\006job_id\030\001 \001(\004\"\210\001\n\030GetFlowRunStatusResp" +
      "onse\022\020\n\010progress\030\001 \001(\004\022C\n\006status\030\002 \001(\01623" +
      ".com.elverel.domain.content.proto" +
      "buf.Status\022\025\n\rerror_message\030\003 \001(\t\")\n\027Can" +
      "celFlowRunJobRequest\022\016\n\006job_id\030\001 \001(\004\"\032\n\030" +
      "CancelFlowRunJobResponse\"\232\001\n\025FlowEmbedMo" +
      "deMetadata\022\032\n\022doc_connection_ids\030\001 \003(\t\022\020" +
      "\n\010owner_id\030\002 \001(\004\022S\n\nembed_mode\030\003 \001(\0162?.co" +
      "m.elverel.domain.content.protobu" +
      "f.EmbedModeSelection\"?\n*GetFlowConnectio" +
      "nsEmbedModeMetadataRequest\022\021\n\tflow_luid\030" +
      "\001 \001(\t\"\223\001\n+GetFlowConnectionsEmbedModeMeta" +
      "dataResponse\022d\n\030flow_embed_mode_metadata" +
      "\030\001 \001(\0132B.com.elverel.domain.conte" +
      "nt.protobuf.FlowEmbedModeMetadata\"\214\001\n\"Se" +
      "tFlowConnectionsEmbedModeRequest\022\021\n\tflow" +
      "_luid\030\001 \001(\t\022S\n\nembed_mode\030\002 \001(\0162?.com.tab" +
      "leausoftware.domain.content.protobuf.Embe" +
      "dModeSelection\"\213\001\n#SetFlowConnectionsEmb" +
      "edModeResponse\022d\n\030flow_embed_mode_metada" +
      "ta\030\001 \001(\0132B.com.elverel.domain.con" +
      "tent.protobuf.FlowEmbedModeMetadata\"\345\001\n\024" +
      "GetFlowEventsRequest\022\022\n\npage_token\030\001 \001(\t" +
      "\022\021\n\tpage_size\030\002 \001(\004\0223\n\rcreated_after\030\003 \001" +
      "(\0132\032.google.protobuf.TimestampH\000\022\032\n\020mini" +
      "mum_event_id\030\004 \001(\004H\000\022F\n\005order\030\005 \001(\01327.co" +
      "m.elverel.domain.content.protobuf" +
      ".EventOrderB\r\n\013EventFilter\"}\n\025GetFlowEve" +
      "ntsResponse\022K\n\013flow_events\030\001 \003(\01326.com.t" +
      "ableausoftware.domain.content.protobuf.Fl" +
      "owEvent\022\027\n\017next_page_token\030\002 \001(\t\"D\n0Gene" +
      "rateWorkgroupSessionTokenForFlowOwnerRequ" +
      "est\022\020\n\010owner_id\030\001 \001(\004\"T\n1GenerateWorkgrou" +
      "pSessionTokenForFlowOwnerResponse\022\037\n\027wor" +
      "kgroup_session_token\030\001 \001(\t\"\032\n\030GetAllFlow" +
      "DataIdsRequest\"2\n\031GetAllFlowDataIdsRespo" +
      "nse\022\025\n\rflow_data_ids\030\001 \003(\t\"\036\n\034GetAllFlow" +
      "DataDataIdsRequest\";\n\035GetAllFlowDataData" +
      "IdsResponse\022\032\n\022flow_data_data_ids\030\001 \003(\t\"" +
      "#\n!GetAllFlowThumbnailDataIdsRequest\"E\n\"" +
      "GetAllFlowThumbnailDataIdsResponse\022\037\n\027fl" +
      "ow_thumbnail_data_ids\030\001 \003(\t\"$\n\"GetAllFlo" +
      "wGraphImageDataIdsRequest\"H\n#GetAllFlowG" +
      "raphImageDataIdsResponse\022!\n\031flow_graph_i" +
      "mage_data_ids\030\001 \003(\t\"\037\n\035GetAllFlowModelDa" +
      "taIdsRequest\"=\n\036GetAllFlowModelDataIdsRe" +
      "sponse\022\033\n\023flow_model_data_ids\030\001 \003(\t\"N\n\024G" +
      "etAllFlowIdsRequest\022\022\n\npage_token\030\001 \001(\t\022\021" +
      "\n\tpage_size\030\002 \001(\004\022\017\n\007site_id\030\003 \001(\004\"\177\n\025Ge" +
      "tAllFlowIdsResponse\022M\n\010flow_ids\030\001 \003(\0132;.c" +
      "om.elverel.domain.content.protobu" +
      "f.FlowIdentifier\022\027\n\017next_page_token\030\002 \001(" +
      "\t\"I\n\034GetFlowRunSpecContextRequest\022\030\n\020flo" +
      "w_run_spec_id\030\001 \001(\004\022\017\n\007task_id\030\002 \001(\004\"+\n\030" +
      "GetFlowRunContextRequest\022\017\n\007flow_id\030\001 \001(" +
      "\004\"\335\006\n\035GetFlowRunSpecContextResponse\022\030\n\020fl" +
      "ow_run_spec_id\030\001 \001(\004\022\024\n\014flow_data_id\030\002 \001" +
      "(\t\022\021\n\tflow_name\030\003 \001(\t\022L\n\013connections\030\004 \003" +
      "(\01327.com.elverel.domain.content." +
      "protobuf.Connection\022\027\n\017output_step_ids\030\005" +
      " \003(\t\022\020\n\010owner_id\030\006 \001(\004\022\034\n\024hyper_decryptio" +
      "n_key\030\007 \001(\t\022\031\n\021background_job_id\030\010 \001(\004\022\022\n" +
      "\nowner_name\030\t \001(\t\022\"\n\032owner_fully_qualifi" +
      "ed_name\030\n \001(\t\022\032\n\022owner_display_name\030\013 \001(" +
      "\t\022\234\001\n$flow_run_spec_output_step_params_ma" +
      "p\030\014 \003(\0132n.com.elverel.domain.cont" +
      "ent.protobuf.GetFlowRunSpecContextRespon" +
      "se.FlowRunSpecOutputStepParamsMapEntry\022\212" +
      "\001\n\031parameter_override_values\030\r \003(\0132g.com." +
      "elverel.domain.content.protobuf.G" +
      "etFlowRunSpecContextResponse.ParameterOve" +
      "rrideValuesEntry\032\206\001\n#FlowRunSpecOutputSt" +
      "epParamsMapEntry\022\013\n\003key\030\001 \001(\t\022N\n\005value\030\002" +
      " \001(\0132?.com.elverel.domain.content" +
      ".protobuf.RunSpecOutputParam:\0028\001\032>\n\034Param" +
      "eterOverrideValuesEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005" +
      "value\030\002 \001(\t:\0028\001\"7\n\023GetFlowModelRequest\022\017\n" +
      "\007flow_id\030\001 \001(\004\022\017\n\007site_id\030\002 \001(\004\"\'\n\024GetFl" +
      "owModelResponse\022\017\n\007data_id\030\001 \001(\t\")\n\024GetF" +
      "lowByLuidRequest\022\021\n\tflow_luid\030\001 \001(\t\"X\n\025G" +
      "etFlowByLuidResponse\022?\n\004flow\030\001 \001(\01321.com." +
      "elverel.domain.content.protobuf.F" +
      "low\":\n\022SetFlowNameRequest\022\021\n\tflow_name\030\001" +
      " \001(\t\022\021\n\tflow_luid\030\002 \001(\t\"(\n\023SetFlowNameRes" +
      "ponse\022\021\n\tflow_name\030\001 \001(\t\"5\n\030GetTotalFlow" +
      "CountRequest\022\021\n\007site_id\030\001 \001(\004H\000B\006\n\004site\"" +
      "0\n\031GetTotalFlowCountResponse\022\023\n\013total_co" +
      "unt\030\001 \001(\004\"!\n\037GetAllFlowRunAttachmentsReq" +
      "uest\"G\n GetAllFlowRunAttachmentsResponse" +
      "\022#\n\033flow_run_attachment_sos_ids\030\001 \003(\t\"\277\001" +
      "\n\004Flow\022\014\n\004luid\030\001 \001(\t\022\014\n\004name\030\002 \001(\t\022\017\n\007dat" +
      "a_id\030\003 \001(\t\022\022\n\nproject_id\030\004 \001(\004\022\023\n\013descri" +
      "ption\030\005 \001(\t\022G\n\010fileType\030\006 \001(\01625.com.table" +
      "ausoftware.domain.content.protobuf.FileTy" +
      "pe\022\014\n\004tags\030\007 \003(\t\022\n\n\002id\030\010 \001(\004\"n\n\027RequestF" +
      "lowModelRequest\022\017\n\007flow_id\030\001 \001(\004\0221\n\rcreat" +
      "ed_after\030\002 \001(\0132\032.google.protobuf.Timesta" +
      "mp\022\017\n\007site_id\030\003 \001(\004\"?\n\030RequestFlowModelR" +
      "esponse\022\022\n\njob_queued\030\001 \001(\010\022\017\n\007data_id\030\002" +
      " \001(\t\"2\n\016FlowIdentifier\022\017\n\007flow_id\030\001 \001(\004\022" +
      "\017\n\007site_id\030\002 \001(\004\"q\n\nConnection\022\n\n\002id\030\001 \001" +
      "(\t\022W\n\021connection_params\030\002 \003(\0132<.com.tabl" +
      "eausoftware.domain.content.protobuf.Conne" +
      "ctionParam\".\n\017ConnectionParam\022\014\n\004name\030\001 \001" +
      "(\t\022\r\n\005value\030\002 \001(\t\"\202\001\n\022RunSpecOutputPara" +
      "m\022\025\n\risIncremental\030\001 \001(\010\022U\n\020attachment_t" +
      "ypes\030\002 \003(\0162;.com.elverel.domain.c" +
      "ontent.protobuf.AttachmentType\"\313\001\n\tFlowE" +
      "vent\022\n\n\002id\030\001 \001(\004\022\017\n\007flow_id\030\002 \001(\004\022.\n\ncre" +
      "ated_at\030\003 \001(\0132\032.google.protobuf.Timestam" +
      "p\022N\n\nevent_type\030\004 \001(\0162:.com.tableausoftwar" +
      "e.domain.content.protobuf.FlowEventType\022\017" +
      "\n\007site_id\030\005 \001(\004\022\020\n\010flow_uri\030\006 \001(\t\"%\n\nEve" +
      "ntOrder\022\027\n\017descendingOrder\030\001 \001(\010\".\n\031GetFl" +
      "owOutputStepsRequest\022\021\n\tflow_luid\030\001 \001(\t\"o" +
      "\n\032GetFlowOutputStepsResponse\022Q\n\014output_st" +
      "eps\030\001 \003(\0132;.com.elverel.domain.co" +
      "ntent.protobuf.FlowOutputStep\"-\n\030GetFlow" +
      "ParametersRequest\022\021\n\tflow_luid\030\001 \001(\t\"k\n\031" +
      "GetFlowParametersResponse\022N\n\nparameters\030" +
      "\001 \003(\0132:.com.elverel.domain.conten" +
      "t.protobuf.FlowParameter\"/\n\016FlowOutputSt" +
      "ep\022\014\n\004luid\030\001 \001(\t\022\017\n\007step_id\030\002 \001(\t\"C\n\rFlo" +
      "wParameter\022\014\n\004luid\030\001 \001(\t\022\014\n\004guid\030\002 \001(\t\022\026\n" +
      "\016override_value\030\003 \001(\t*\224\001\n\010NodeType\022\t\n\005IN" +
      "PUT\020\000\022\n\n\006OUTPUT\020\001\022\t\n\005CLEAN\020\002\022\r\n\tCONTAINE" +
      "R\020\003\022\r\n\tAGGREGATE\020\004\022\t\n\005PIVOT\020\005\022\010\n\004JOIN\020\006\022\016" +
      "\n\nPREDICTION\020\007\022\n\n\006SCRIPT\020\010\022\014\n\010NEW_ROWS\020\t" +
      "\022\t\n\005UNION\020\n*M\n\006Status\022\013\n\007SUCCESS\020\000\022\n\n\006FA" +
      "ILED\020\001\022\r\n\tCANCELLED\020\002\022\013\n\007PENDING\020\003\022\016\n\nIN" +
      "PROGRESS\020\004*$\n\007RunMode\022\010\n\004FULL\020\000\022\017\n\013INCRE" +
      "MENTAL\020\001*D\n\022EmbedModeSelection\022\014\n\010Embedd" +
      "ed\020\000\022\017\n\013NotEmbedded\020\001\022\017\n\013Unspecified\020\002*\035\n" +
      "\010FileType\022\007\n\003TFL\020\000\022\010\n\004TFLX\020\001*Y\n\rFlowEven" +
      "tType\022\013\n\007CREATED\020\000\022\013\n\007UPDATED\020\001\022\013\n\007DELET" +
      "ED\020\002\022\017\n\013MODEL_READY\020\003\022\020\n\014MODEL_FAILED\020\004*." +
      "\n\016AttachmentType\022\010\n\004NONE\020\000\022\007\n\003CSV\020\001\022\t\n\005E" +
      "XCEL\020\0022\322#\n\013FlowService\022\242\001\n\021getAllFlowDat" +
      "aIds\022E.com.elverel.domain.content" +
      ".protobuf.GetAllFlowDataIdsRequest\032F.com" +
      ".elverel.domain.content.protobuf." +
      "GetAllFlowDataIdsResponse\022\256\001\n\025getAllFlow" +
      "DataDataIds\022I.com.elverel.domain." +
      "content.protobuf.GetAllFlowDataDataIdsReq" +
      "uest\032J.com.elverel.domain.content" +
      ".protobuf.GetAllFlowDataDataIdsResponse\022\275" +
      "\001\n\032getAllFlowThumbnailDataIds\022N.com.table" +
      "ausoftware.domain.content.protobuf.GetAll" +
      "FlowThumbnailDataIdsRequest\032O.com.tableau" +
      "software.domain.content.protobuf.GetAllFl" +
      "owThumbnailDataIdsResponse\022\300\001\n\033getAllFlo" +
      "wGraphImageDataIds\022O.com.elverel" +
      ".domain.content.protobuf.GetAllFlowGraphI" +
      "mageDataIdsRequest\032P.com.elverel" +
      ".domain.content.protobuf.GetAllFlowGraphI" +
      "mageDataIdsResponse\022\226\001\n\rgetAllFlowIds\022A." +
      "com.elverel.domain.content.protob" +
      "uf.GetAllFlowIdsRequest\032B.com.tableausof" +
      "tware.domain.content.protobuf.GetAllFlowI" +
      "dsResponse\022\261\001\n\026getAllFlowModelDataIds\022J." +
      "com.elverel.domain.content.protob" +
      "uf.GetAllFlowModelDataIdsRequest\032K.com.t" +
      "ableausoftware.domain.content.protobuf.Ge" +
      "tAllFlowModelDataIdsResponse\022\226\001\n\rgetFlow" +
      "Events\022A.com.elverel.domain.conte" +
      "nt.protobuf.GetFlowEventsRequest\032B.com.ta" +
      "bleausoftware.domain.content.protobuf.Get" +
      "FlowEventsResponse\022\256\001\n\025getFlowRunSpecCon" +
      "text\022I.com.elverel.domain.content" +
      ".protobuf.GetFlowRunSpecContextRequest\032J." +
      "com.elverel.domain.content.protob" +
      "uf.GetFlowRunSpecContextResponse\022\246\001\n\021getF" +
      "lowRunContext\022E.com.elverel.domai" +
      "n.content.protobuf.GetFlowRunContextReque" +
      "st\032J.com.elverel.domain.content.p" +
      "rotobuf.GetFlowRunSpecContextResponse\022\352\001\n" +
      ")generateWorkgroupSessionTokenForFlowOwne" +
      "r\022].com.elverel.domain.content.pr" +
      "otobuf.GenerateWorkgroupSessionTokenForFl" +
      "owOwnerRequest\032^.com.elverel.doma" +
      "in.content.protobuf.GenerateWorkgroupSess" +
      "ionTokenForFlowOwnerResponse\022\223\001\n\014getFlow" +
      "Model\022@.com.elverel.domain.conten" +
      "t.protobuf.GetFlowModelRequest\032A.com.tabl" +
      "eausoftware.domain.content.protobuf.GetFl" +
      "owModelResponse\022\237\001\n\020requestFlowModel\022D.c" +
      "om.elverel.domain.content.protobu" +
      "f.RequestFlowModelRequest\032E.com.tableauso" +
      "ftware.domain.content.protobuf.RequestFlo" +
      "wModelResponse\022\226\001\n\rgetFlowByLuid\022A.com.t" +
      "ableausoftware.domain.content.protobuf.Ge" +
      "tFlowByLuidRequest\032B.com.elverel." +
      "domain.content.protobuf.GetFlowByLuidResp" +
      "onse\022\220\001\n\013setFlowName\022?.com.tableausoftwar" +
      "e.domain.content.protobuf.SetFlowNameRequ" +
      "est\032@.com.elverel.domain.content." +
      "protobuf.SetFlowNameResponse\022\242\001\n\021getTotal" +
      "FlowCount\022E.com.elverel.domain.co" +
      "ntent.protobuf.GetTotalFlowCountRequest\032F" +
      ".com.elverel.domain.content.proto" +
      "buf.GetTotalFlowCountResponse\022\245\001\n\022getFlow" +
      "OutputSteps\022F.com.elverel.domain." +
      "content.protobuf.GetFlowOutputStepsReques" +
      "t\032G.com.elverel.domain.content.pr" +
      "otobuf.GetFlowOutputStepsResponse\022\330\001\n#get" +
      "FlowConnectionsEmbedModeMetadata\022W.com.ta" +
      "bleausoftware.domain.content.protobuf.Get" +
      "FlowConnectionsEmbedModeMetadataRequest\032" +
      "X.com.elverel.domain.content.prot" +
      "obuf.GetFlowConnectionsEmbedModeMetadataR" +
      "esponse\022\300\001\n\033setFlowConnectionsEmbedMode\022" +
      "O.com.elverel.domain.content.prot" +
      "obuf.SetFlowConnectionsEmbedModeRequest\032" +
      "P.com.elverel.domain.content.prot" +
      "obuf.SetFlowConnectionsEmbedModeResponse\022" +
      "\242\001\n\021getFlowParameters\022E.com.tableausoftwa" +
      "re.domain.content.protobuf.GetFlowParamet" +
      "ersRequest\032F.com.elverel.domain." +
      "content.protobuf.GetFlowParametersRespons" +
      "e\022\267\001\n\030getAllFlowRunAttachments\022L.com.tabl" +
      "eausoftware.domain.content.protobuf.GetAl" +
      "lFlowRunAttachmentsRequest\032M.com.tableau" +
      "software.domain.content.protobuf.GetAllFl" +
      "owRunAttachmentsResponse\022\226\001\n\rgetFlowSche" +
      "ma\022A.com.elverel.domain.content.p" +
      "rotobuf.GetFlowSchemaRequest\032B.com.tablea" +
      "usoftware.domain.content.protobuf.GetFlow" +
      "SchemaResponse\022\207\001\n\010copyFlow\022<.com.vallalor" +
      "software.domain.content.protobuf.CopyFlow" +
      "Request\032=.com.elverel.domain.cont" +
      "ent.protobuf.CopyFlowResponse\022\220\001\n\013publish" +
      "Flow\022?.com.elverel.domain.content" +
      ".protobuf.PublishFlowRequest\032@.com.tablea" +
      "usoftware.domain.content.protobuf.Publish" +
      "FlowResponse\022\215\001\n\ndeleteFlow\022>.com.vallalor" +
      "software.domain.content.protobuf.DeleteFl" +
      "owRequest\032?.com.elverel.domain.co" +
      "ntent.protobuf.DeleteFlowResponse\022\204\001\n\007run" +
      "Flow\022;.com.elverel.domain.content" +
      ".protobuf.RunFlowRequest\032<.com.tableauso" +
      "ftware.domain.content.protobuf.RunFlowRes" +
      "ponse\022\237\001\n\020getFlowRunStatus\022D.com.tableaus" +
      "oftware.domain.content.protobuf.GetFlowRu" +
      "nStatusRequest\032E.com.elverel.doma" +
      "in.content.protobuf.GetFlowRunStatusRespo" +
      "nse\022\237\001\n\020cancelFlowRunJob\022D.com.tableausof" +
      "tware.domain.content.protobuf.CancelFlowR" +
      "unJobRequest\032E.com.elverel.domain" +
      ".content.protobuf.CancelFlowRunJobRespons" +
      "eB\005P\001\210\001\001b\006proto3"
    };
    // Parses the serialized bytes and links them with the descriptors passed in the array. Types
    // that the bytes take from other files are resolved against those descriptors. This assignment
    // must come before every getDescriptor() call below; moving one of those calls above it would
    // read null and throw NullPointerException.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(
        descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.AnyProto.getDescriptor(),
          com.google.protobuf.TimestampProto.getDescriptor(),
        });
    // Top-level message types are fetched by position, 0 through 63, in the order the descriptor
    // lists them. Each index must match that order. If one is off, a descriptor gets paired with
    // another message's accessor names, and reflection then fails, or maps the wrong fields, the
    // first time it is used.
    internal_static_com_elverel_domain_content_protobuf_Node_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Accessor names are the field names in CamelCase, in the order the message declares its
    // fields. "NodeType" must match getNodeType()/setNodeType() on the Node class, and "NextNodes"
    // the accessors of that repeated field. Renaming a field in one place and not the other breaks
    // reflection on Node.
    internal_static_com_elverel_domain_content_protobuf_Node_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_Node_descriptor,
        new java.lang.String[] { "Id", "Name", "NodeType", "NextNodes", "Version", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_descriptor,
        new java.lang.String[] { "FlowId", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_descriptor,
        new java.lang.String[] { "Flow", "Nodes", });
    internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_descriptor,
        new java.lang.String[] { "Flow", "Nodes", });
    internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // An empty name list means the message has no fields, so reflection has nothing to resolve for
    // it. The same holds for the other responses and requests built with an empty array below.
    internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // "NewName" is CamelCase built from the declared field name, so the message class must expose
    // getNewName()/setNewName(). Changing the spelling here without changing the class breaks
    // reflective access to that field.
    internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_descriptor,
        new java.lang.String[] { "FlowId", "NewName", });
    internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_descriptor,
        new java.lang.String[] { "Flow", });
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_descriptor,
        new java.lang.String[] { "FlowId", });
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // Five names for five accessor groups. The last two, FlowOutputSteps and ParameterOverrides,
    // are repeated fields, so the table looks up the list-style accessors for them rather than
    // single-value ones.
    internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_descriptor,
        new java.lang.String[] { "FlowId", "FlowLuid", "RunMode", "FlowOutputSteps", "ParameterOverrides", });
    internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_descriptor,
        new java.lang.String[] { "JobId", "FlowRunLuid", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_descriptor,
        new java.lang.String[] { "JobId", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_descriptor =
      getDescriptor().getMessageTypes().get(12);
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_descriptor,
        new java.lang.String[] { "Progress", "Status", "ErrorMessage", });
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_descriptor =
      getDescriptor().getMessageTypes().get(13);
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_descriptor,
        new java.lang.String[] { "JobId", });
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_descriptor =
      getDescriptor().getMessageTypes().get(14);
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_descriptor =
      getDescriptor().getMessageTypes().get(15);
    internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_descriptor,
        new java.lang.String[] { "DocConnectionIds", "OwnerId", "EmbedMode", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_descriptor =
      getDescriptor().getMessageTypes().get(16);
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_descriptor,
        new java.lang.String[] { "FlowLuid", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_descriptor =
      getDescriptor().getMessageTypes().get(17);
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_descriptor,
        new java.lang.String[] { "FlowEmbedModeMetadata", });
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_descriptor =
      getDescriptor().getMessageTypes().get(18);
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_descriptor,
        new java.lang.String[] { "FlowLuid", "EmbedMode", });
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_descriptor =
      getDescriptor().getMessageTypes().get(19);
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_descriptor,
        new java.lang.String[] { "FlowEmbedModeMetadata", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_descriptor =
      getDescriptor().getMessageTypes().get(20);
    // This list has one more entry than the message's plain fields. The table reads entries after
    // the field names as oneof names, matched by position. Reordering the list, or moving
    // EventFilter before a field name, makes the wrong accessors bind.
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_descriptor,
        new java.lang.String[] { "PageToken", "PageSize", "CreatedAfter", "MinimumEventId", "Order", "EventFilter", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_descriptor =
      getDescriptor().getMessageTypes().get(21);
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_descriptor,
        new java.lang.String[] { "FlowEvents", "NextPageToken", });
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_descriptor =
      getDescriptor().getMessageTypes().get(22);
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_descriptor,
        new java.lang.String[] { "OwnerId", });
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_descriptor =
      getDescriptor().getMessageTypes().get(23);
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_descriptor,
        new java.lang.String[] { "WorkgroupSessionToken", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(24);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(25);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_descriptor,
        new java.lang.String[] { "FlowDataIds", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(26);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsRequest_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(27);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataDataIdsResponse_descriptor,
        new java.lang.String[] { "FlowDataDataIds", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(28);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsRequest_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(29);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowThumbnailDataIdsResponse_descriptor,
        new java.lang.String[] { "FlowThumbnailDataIds", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(30);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsRequest_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(31);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowGraphImageDataIdsResponse_descriptor,
        new java.lang.String[] { "FlowGraphImageDataIds", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(32);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsRequest_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(33);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_descriptor,
        new java.lang.String[] { "FlowModelDataIds", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(34);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_descriptor,
        new java.lang.String[] { "PageToken", "PageSize", "SiteId", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(35);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_descriptor,
        new java.lang.String[] { "FlowIds", "NextPageToken", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_descriptor =
      getDescriptor().getMessageTypes().get(36);
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_descriptor,
        new java.lang.String[] { "FlowRunSpecId", "TaskId", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_descriptor =
      getDescriptor().getMessageTypes().get(37);
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_descriptor,
        new java.lang.String[] { "FlowId", });
    // Index 38 is the last top-level index before the nested entry types are built. The following
    // top-level message, GetFlowModelRequest, takes index 39 because the nested types never appear
    // in the top-level list.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor =
      getDescriptor().getMessageTypes().get(38);
    // Thirteen names, one per declared field, in declaration order. The last two are map fields;
    // their key/value entry types are the nested descriptors fetched next. Adding a field means
    // adding its name here at the same position it holds in the message.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor,
        new java.lang.String[] { "FlowRunSpecId", "FlowDataId", "FlowName", "Connections", "OutputStepIds", "OwnerId", "HyperDecryptionKey", "BackgroundJobId", "OwnerName", "OwnerFullyQualifiedName", "OwnerDisplayName", "FlowRunSpecOutputStepParamsMap", "ParameterOverrideValues", });
    // Nested index 0 of GetFlowRunSpecContextResponse. It must stay the
    // FlowRunSpecOutputStepParamsMap entry, and index 1 the ParameterOverrideValues entry,
    // matching the order the nested types are declared.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_descriptor =
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor.getNestedTypes().get(0);
    // Map entry types always expose exactly "Key" and "Value". Reflection on a map field goes
    // through this table when reading individual entries.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Nested index 1. Swapping this with index 0 would pair each map's entry descriptor with the
    // other map's value type.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_descriptor =
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor.getNestedTypes().get(1);
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Counting resumes at 39 in the top-level list: the two entry types above sit under message
    // 38, so they use no top-level position.
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_descriptor =
      getDescriptor().getMessageTypes().get(39);
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_descriptor,
        new java.lang.String[] { "FlowId", "SiteId", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_descriptor =
      getDescriptor().getMessageTypes().get(40);
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_descriptor,
        new java.lang.String[] { "DataId", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidRequest_descriptor =
      getDescriptor().getMessageTypes().get(41);
    internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidRequest_descriptor,
        new java.lang.String[] { "FlowLuid", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidResponse_descriptor =
      getDescriptor().getMessageTypes().get(42);
    internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowByLuidResponse_descriptor,
        new java.lang.String[] { "Flow", });
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_descriptor =
      getDescriptor().getMessageTypes().get(43);
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_descriptor,
        new java.lang.String[] { "FlowName", "FlowLuid", });
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_descriptor =
      getDescriptor().getMessageTypes().get(44);
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_descriptor,
        new java.lang.String[] { "FlowName", });
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_descriptor =
      getDescriptor().getMessageTypes().get(45);
    // As with GetFlowEventsRequest, the entry after the field names, "Site", is read by position
    // as a oneof name. Its place after "SiteId" must be kept.
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_descriptor,
        new java.lang.String[] { "SiteId", "Site", });
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_descriptor =
      getDescriptor().getMessageTypes().get(46);
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_descriptor,
        new java.lang.String[] { "TotalCount", });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_descriptor =
      getDescriptor().getMessageTypes().get(47);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_descriptor,
        new java.lang.String[] { });
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_descriptor =
      getDescriptor().getMessageTypes().get(48);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_descriptor,
        new java.lang.String[] { "FlowRunAttachmentSosIds", });
    internal_static_com_elverel_domain_content_protobuf_Flow_descriptor =
      getDescriptor().getMessageTypes().get(49);
    // The Flow message is used as a field by several requests and responses above. Those reference
    // it through the descriptor, so its index, 49, matters only for pairing it with this name
    // list. The eight names must stay in the same order as Flow's declared fields.
    internal_static_com_elverel_domain_content_protobuf_Flow_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_Flow_descriptor,
        new java.lang.String[] { "Luid", "Name", "DataId", "ProjectId", "Description", "FileType", "Tags", "Id", });
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_descriptor =
      getDescriptor().getMessageTypes().get(50);
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_descriptor,
        new java.lang.String[] { "FlowId", "CreatedAfter", "SiteId", });
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_descriptor =
      getDescriptor().getMessageTypes().get(51);
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_descriptor,
        new java.lang.String[] { "JobQueued", "DataId", });
    internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_descriptor =
      getDescriptor().getMessageTypes().get(52);
    internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_descriptor,
        new java.lang.String[] { "FlowId", "SiteId", });
    internal_static_com_elverel_domain_content_protobuf_Connection_descriptor =
      getDescriptor().getMessageTypes().get(53);
    internal_static_com_elverel_domain_content_protobuf_Connection_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_Connection_descriptor,
        new java.lang.String[] { "Id", "ConnectionParams", });
    internal_static_com_elverel_domain_content_protobuf_ConnectionParam_descriptor =
      getDescriptor().getMessageTypes().get(54);
    internal_static_com_elverel_domain_content_protobuf_ConnectionParam_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_ConnectionParam_descriptor,
        new java.lang.String[] { "Name", "Value", });
    internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_descriptor =
      getDescriptor().getMessageTypes().get(55);
    internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_descriptor,
        new java.lang.String[] { "IsIncremental", "AttachmentTypes", });
    internal_static_com_elverel_domain_content_protobuf_FlowEvent_descriptor =
      getDescriptor().getMessageTypes().get(56);
    internal_static_com_elverel_domain_content_protobuf_FlowEvent_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowEvent_descriptor,
        new java.lang.String[] { "Id", "FlowId", "CreatedAt", "EventType", "SiteId", "FlowUri", });
    internal_static_com_elverel_domain_content_protobuf_EventOrder_descriptor =
      getDescriptor().getMessageTypes().get(57);
    internal_static_com_elverel_domain_content_protobuf_EventOrder_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_EventOrder_descriptor,
        new java.lang.String[] { "DescendingOrder", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_descriptor =
      getDescriptor().getMessageTypes().get(58);
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_descriptor,
        new java.lang.String[] { "FlowLuid", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_descriptor =
      getDescriptor().getMessageTypes().get(59);
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_descriptor,
        new java.lang.String[] { "OutputSteps", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_descriptor =
      getDescriptor().getMessageTypes().get(60);
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_descriptor,
        new java.lang.String[] { "FlowLuid", });
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_descriptor =
      getDescriptor().getMessageTypes().get(61);
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_descriptor,
        new java.lang.String[] { "Parameters", });
    internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_descriptor =
      getDescriptor().getMessageTypes().get(62);
    internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_descriptor,
        new java.lang.String[] { "Luid", "StepId", });
    internal_static_com_elverel_domain_content_protobuf_FlowParameter_descriptor =
      getDescriptor().getMessageTypes().get(63);
    internal_static_com_elverel_domain_content_protobuf_FlowParameter_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowParameter_descriptor,
        new java.lang.String[] { "Luid", "Guid", "OverrideValue", });
    // These calls discard their results; they only make sure both dependency classes have been
    // referenced and initialized. Both descriptors were already obtained while building the array
    // at line 623, so by this point they return values that are already in place.
    com.google.protobuf.AnyProto.getDescriptor();
    com.google.protobuf.TimestampProto.getDescriptor();
  }

  /**
   * No instances: everything here is static and read through getDescriptor() or the
   * package-private fields.
   */
  private FlowServiceOuterClass() {}
  /**
   * Takes the lite registry. Its body is empty, so nothing is ever registered through this class.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry, which funnels into the lite version.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast is required. Without it, overload resolution picks this same method again and the
    // call recurses until StackOverflowError.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Never null once class initialization has finished, because the static block assigns descriptor
   * before it runs any other step. Inside the static block it returns null if called before line
   * 623 has run.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
}

/*
 * Builds the protobuf file descriptor for the flow service schema once, when the class loads, and
 * exposes one descriptor and one reflection table for each message type in it. The static block
 * first turns the serialized schema, held as string chunks, into a FileDescriptor linked against
 * the Any and Timestamp descriptors. It then walks that descriptor by position to fill a
 * descriptor field and a FieldAccessorTable field for each of 64 top-level messages and two nested
 * map entry types. Each lookup assumes the message order inside the serialized schema, and
 * getDescriptor returns null until the build step has run. Extension registration adds nothing,
 * and the class cannot be instantiated.
 */
package com.elverel.domain.content.protobuf;

/**
 * Every member is static and the constructor is private, so the class is never instantiated.
 * Loading it runs the static block once, and the JVM's class initialization lock makes other
 * threads wait for that block to finish before they can read any field.
 */
public final class FlowServiceOuterClass {
  /**
   * Descriptor of the Node message. Like every descriptor field here it is static final and
   * assigned exactly once in the static block, taking the top-level type at position 0 of the file
   * descriptor.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_Node_descriptor;
  /**
   * Reflection table for Node. Each table field pairs with the descriptor field declared just
   * before it, and it is package-private so classes in this package can reach it without a getter.
   */
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_Node_fieldAccessorTable;
  /**
   * GetFlowSchemaRequest, position 1. The declaration order of these fields follows the positions
   * used in the static block, so a misplaced index stands out when both are read side by side.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_fieldAccessorTable;
  /**
   * GetFlowSchemaResponse, position 2. Its table lists Flow and Nodes, the same two names
   * PublishFlowRequest at position 3 uses, so the two tables read identically while pointing at
   * different descriptors.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_fieldAccessorTable;
  /**
   * PublishFlowRequest, position 3. Its Flow entry refers to the Flow message at position 49,
   * which is declared much further down even though it is used here.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_fieldAccessorTable;
  /**
   * PublishFlowResponse, position 4. Its table is built from an empty name array because the
   * message has nothing to reflect on.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_fieldAccessorTable;
  /**
   * CopyFlowRequest, position 5. Its table holds the NewName entry, whose camel-case form is
   * worked through in the static block.
   */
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
  /**
   * RunFlowRequest, position 9. It has the longest table among the run-related messages, with five
   * names that mix an id, a Luid and two repeated-looking plural entries.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_fieldAccessorTable;
  /**
   * RunFlowResponse, position 10. Its JobId is the same name the status request at position 11 and
   * the cancel request at position 13 carry.
   */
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
  /**
   * FlowEmbedModeMetadata, position 15. The Get and Set embed-mode responses at positions 17 and
   * 19 each list FlowEmbedModeMetadata as their single entry.
   */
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
  /**
   * GetFlowEventsRequest, position 20. It is one of two messages here whose table ends with a
   * oneof name as well as its field names; the other is GetTotalFlowCountRequest.
   */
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
  /**
   * GetAllFlowIdsRequest, position 34. It pairs with the response at 35 through the PageToken and
   * NextPageToken names.
   */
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
  /**
   * GetFlowRunSpecContextRequest, position 36. It is immediately followed by
   * GetFlowRunContextRequest at 37 and then by the one response type at 38.
   */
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
  /**
   * GetFlowRunSpecContextResponse, position 38. It is the only descriptor here that also owns
   * nested types, read through it rather than through the file.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_fieldAccessorTable;
  /**
   * Nested map entry descriptor. It is taken from GetFlowRunSpecContextResponse at nested position
   * 0, not from the file's top-level list, so it does not use up a top-level index.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_fieldAccessorTable;
  /**
   * Second nested map entry, nested position 1 of the same parent. Its table holds Key and Value,
   * like the entry above.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_fieldAccessorTable;
  /**
   * GetFlowModelRequest. Although it is declared after the two nested fields, its top-level
   * position is 39, not 41, because nested lookups are counted separately.
   */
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
  /**
   * GetTotalFlowCountRequest, position 45. Its table worked example for a field plus a oneof
   * appears in the static block.
   */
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
  /**
   * Flow, position 49. Several request and response tables name a Flow entry whose type is this
   * message.
   */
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
  /**
   * FlowIdentifier, position 52. It is a two-name table of FlowId and SiteId, the same pair
   * GetFlowModelRequest at 39 lists.
   */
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
  /**
   * EventOrder, position 57. Its single DescendingOrder entry sits behind the Order name in
   * GetFlowEventsRequest's table.
   */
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
  /**
   * FlowParameter, position 63, the last top-level type. Positions 0 through 63 give 64 top-level
   * messages.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_elverel_domain_content_protobuf_FlowParameter_descriptor;
  /**
   * Last of 66 descriptor and table pairs: 64 top-level messages plus the 2 nested map entries.
   */
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_elverel_domain_content_protobuf_FlowParameter_fieldAccessorTable;

  /**
   * File-level descriptor. It is private and not final because it is assigned inside the static
   * block, and it is read elsewhere only through getDescriptor.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema split into several string literals, because a single Java string constant
    // is limited to 65535 bytes of encoded data in a class file. The library joins the chunks and
    // maps each char to one byte, so escapes here stand for raw bytes, not text. Hand edits break
    // the length-delimited encoding, and the build on the next statement then fails.
    String[] descriptorData = {
      "\n\021FlowService.proto\022#com.elverel.domain." +
      "content.protobuf\032\031google/protobuf/any.pr" +
      "oto\032\037google/protobuf/timestamp.proto\"\207\001\n" +
      "\004Node\022\n\n\002id\030\001 \001(\t\022\014\n\004name\030\002 \001(\t\022@\n\tnode_" +
      "type\030\003 \001(\0162-.com.elverel.domain.content." +
      "protobuf.NodeType\022\022\n\nnext_nodes\030\004 \003(\t\022\017\n" +
      "\007version\030\006 \001(\t\"\'\n\024GetFlowSchemaRequest\022\017" +
      "\n\007flow_id\030\001 \001(\004\"\212\001\n\025GetFlowSchemaRespons" +
      "e\0227\n\004flow\030\001 \001(\0132).com.elverel.domain.con" +
      "tent.protobuf.Flow\0228\n\005nodes\030\002 \003(\0132).com.",
      "elverel.domain.content.protobuf.Node\"\207\001\n" +
      "\022PublishFlowRequest\0227\n\004flow\030\001 \001(\0132).com." +
      "elverel.domain.content.protobuf.Flow\0228\n\005" +
      "nodes\030\002 \003(\0132).com.elverel.domain.content" +
      ".protobuf.Node\"\025\n\023PublishFlowResponse\"4\n" +
      "\017CopyFlowRequest\022\017\n\007flow_id\030\001 \001(\004\022\020\n\010new" +
      "_Name\030\002 \001(\t\"K\n\020CopyFlowResponse\0227\n\004flow\030" +
      "\001 \001(\0132).com.elverel.domain.content.proto" +
      "buf.Flow\"$\n\021DeleteFlowRequest\022\017\n\007flow_id" +
      "\030\001 \001(\004\"\024\n\022DeleteFlowResponse\"\225\002\n\016RunFlow",
      "Request\022\017\n\007flow_id\030\001 \001(\004\022\021\n\tflow_luid\030\002 " +
      "\001(\t\022>\n\010run_mode\030\003 \001(\0162,.com.elverel.doma" +
      "in.content.protobuf.RunMode\022N\n\021flow_outp" +
      "ut_steps\030\004 \003(\01323.com.elverel.domain.cont" +
      "ent.protobuf.FlowOutputStep\022O\n\023parameter" +
      "_overrides\030\005 \003(\01322.com.elverel.domain.co" +
      "ntent.protobuf.FlowParameter\"8\n\017RunFlowR" +
      "esponse\022\016\n\006job_id\030\001 \001(\004\022\025\n\rflow_run_luid" +
      "\030\002 \001(\t\")\n\027GetFlowRunStatusRequest\022\016\n\006job" +
      "_id\030\001 \001(\004\"\200\001\n\030GetFlowRunStatusResponse\022\020",
      "\n\010progress\030\001 \001(\004\022;\n\006status\030\002 \001(\0162+.com.e" +
      "lverel.domain.content.protobuf.Status\022\025\n" +
      "\rerror_message\030\003 \001(\t\")\n\027CancelFlowRunJob" +
      "Request\022\016\n\006job_id\030\001 \001(\004\"\032\n\030CancelFlowRun" +
      "JobResponse\"\222\001\n\025FlowEmbedModeMetadata\022\032\n" +
      "\022doc_connection_ids\030\001 \003(\t\022\020\n\010owner_id\030\002 " +
      "\001(\004\022K\n\nembed_mode\030\003 \001(\01627.com.elverel.do" +
      "main.content.protobuf.EmbedModeSelection" +
      "\"?\n*GetFlowConnectionsEmbedModeMetadataR" +
      "equest\022\021\n\tflow_luid\030\001 \001(\t\"\213\001\n+GetFlowCon",
      "nectionsEmbedModeMetadataResponse\022\\\n\030flo" +
      "w_embed_mode_metadata\030\001 \001(\0132:.com.elvere" +
      "l.domain.content.protobuf.FlowEmbedModeM" +
      "etadata\"\204\001\n\"SetFlowConnectionsEmbedModeR" +
      "equest\022\021\n\tflow_luid\030\001 \001(\t\022K\n\nembed_mode\030" +
      "\002 \001(\01627.com.elverel.domain.content.proto" +
      "buf.EmbedModeSelection\"\203\001\n#SetFlowConnec" +
      "tionsEmbedModeResponse\022\\\n\030flow_embed_mod" +
      "e_metadata\030\001 \001(\0132:.com.elverel.domain.co" +
      "ntent.protobuf.FlowEmbedModeMetadata\"\335\001\n",
      "\024GetFlowEventsRequest\022\022\n\npage_token\030\001 \001(" +
      "\t\022\021\n\tpage_size\030\002 \001(\004\0223\n\rcreated_after\030\003 " +
      "\001(\0132\032.google.protobuf.TimestampH\000\022\032\n\020min" +
      "imum_event_id\030\004 \001(\004H\000\022>\n\005order\030\005 \001(\0132/.c" +
      "om.elverel.domain.content.protobuf.Event" +
      "OrderB\r\n\013EventFilter\"u\n\025GetFlowEventsRes" +
      "ponse\022C\n\013flow_events\030\001 \003(\0132..com.elverel" +
      ".domain.content.protobuf.FlowEvent\022\027\n\017ne" +
      "xt_page_token\030\002 \001(\t\"D\n0GenerateWorkgroup" +
      "SessionTokenForFlowOwnerRequest\022\020\n\010owner",
      "_id\030\001 \001(\004\"T\n1GenerateWorkgroupSessionTok" +
      "enForFlowOwnerResponse\022\037\n\027workgroup_sess" +
      "ion_token\030\001 \001(\t\"\032\n\030GetAllFlowDataIdsRequ" +
      "est\"2\n\031GetAllFlowDataIdsResponse\022\025\n\rflow" +
      "_data_ids\030\001 \003(\t\"\036\n\034GetAllFlowDataDataIds" +
      "Request\";\n\035GetAllFlowDataDataIdsResponse" +
      "\022\032\n\022flow_data_data_ids\030\001 \003(\t\"#\n!GetAllFl" +
      "owThumbnailDataIdsRequest\"E\n\"GetAllFlowT" +
      "humbnailDataIdsResponse\022\037\n\027flow_thumbnai" +
      "l_data_ids\030\001 \003(\t\"$\n\"GetAllFlowGraphImage",
      "DataIdsRequest\"H\n#GetAllFlowGraphImageDa" +
      "taIdsResponse\022!\n\031flow_graph_image_data_i" +
      "ds\030\001 \003(\t\"\037\n\035GetAllFlowModelDataIdsReques" +
      "t\"=\n\036GetAllFlowModelDataIdsResponse\022\033\n\023f" +
      "low_model_data_ids\030\001 \003(\t\"N\n\024GetAllFlowId" +
      "sRequest\022\022\n\npage_token\030\001 \001(\t\022\021\n\tpage_siz" +
      "e\030\002 \001(\004\022\017\n\007site_id\030\003 \001(\004\"w\n\025GetAllFlowId" +
      "sResponse\022E\n\010flow_ids\030\001 \003(\01323.com.elvere" +
      "l.domain.content.protobuf.FlowIdentifier" +
      "\022\027\n\017next_page_token\030\002 \001(\t\"I\n\034GetFlowRunS",
      "pecContextRequest\022\030\n\020flow_run_spec_id\030\001 " +
      "\001(\004\022\017\n\007task_id\030\002 \001(\004\"+\n\030GetFlowRunContex" +
      "tRequest\022\017\n\007flow_id\030\001 \001(\004\"\274\006\n\035GetFlowRun" +
      "SpecContextResponse\022\030\n\020flow_run_spec_id\030" +
      "\001 \001(\004\022\024\n\014flow_data_id\030\002 \001(\t\022\021\n\tflow_name" +
      "\030\003 \001(\t\022D\n\013connections\030\004 \003(\0132/.com.elvere" +
      "l.domain.content.protobuf.Connection\022\027\n\017" +
      "output_step_ids\030\005 \003(\t\022\020\n\010owner_id\030\006 \001(\004\022" +
      "\034\n\024hyper_decryption_key\030\007 \001(\t\022\031\n\021backgro" +
      "und_job_id\030\010 \001(\004\022\022\n\nowner_name\030\t \001(\t\022\"\n\032",
      "owner_fully_qualified_name\030\n \001(\t\022\032\n\022owne" +
      "r_display_name\030\013 \001(\t\022\224\001\n$flow_run_spec_o" +
      "utput_step_params_map\030\014 \003(\0132f.com.elvere" +
      "l.domain.content.protobuf.GetFlowRunSpec" +
      "ContextResponse.FlowRunSpecOutputStepPar" +
      "amsMapEntry\022\202\001\n\031parameter_override_value" +
      "s\030\r \003(\0132_.com.elverel.domain.content.pro" +
      "tobuf.GetFlowRunSpecContextResponse.Para" +
      "meterOverrideValuesEntry\032~\n#FlowRunSpecO" +
      "utputStepParamsMapEntry\022\013\n\003key\030\001 \001(\t\022F\n\005",
      "value\030\002 \001(\01327.com.elverel.domain.content" +
      ".protobuf.RunSpecOutputParam:\0028\001\032>\n\034Para" +
      "meterOverrideValuesEntry\022\013\n\003key\030\001 \001(\t\022\r\n" +
      "\005value\030\002 \001(\t:\0028\001\"7\n\023GetFlowModelRequest\022" +
      "\017\n\007flow_id\030\001 \001(\004\022\017\n\007site_id\030\002 \001(\004\"\'\n\024Get" +
      "FlowModelResponse\022\017\n\007data_id\030\001 \001(\t\")\n\024Ge" +
      "tFlowByLuidRequest\022\021\n\tflow_luid\030\001 \001(\t\"P\n" +
      "\025GetFlowByLuidResponse\0227\n\004flow\030\001 \001(\0132).c" +
      "om.elverel.domain.content.protobuf.Flow\"" +
      ":\n\022SetFlowNameRequest\022\021\n\tflow_name\030\001 \001(\t",
      "\022\021\n\tflow_luid\030\002 \001(\t\"(\n\023SetFlowNameRespon" +
      "se\022\021\n\tflow_name\030\001 \001(\t\"5\n\030GetTotalFlowCou" +
      "ntRequest\022\021\n\007site_id\030\001 \001(\004H\000B\006\n\004site\"0\n\031" +
      "GetTotalFlowCountResponse\022\023\n\013total_count" +
      "\030\001 \001(\004\"!\n\037GetAllFlowRunAttachmentsReques" +
      "t\"G\n GetAllFlowRunAttachmentsResponse\022#\n" +
      "\033flow_run_attachment_sos_ids\030\001 \003(\t\"\267\001\n\004F" +
      "low\022\014\n\004luid\030\001 \001(\t\022\014\n\004name\030\002 \001(\t\022\017\n\007data_" +
      "id\030\003 \001(\t\022\022\n\nproject_id\030\004 \001(\004\022\023\n\013descript" +
      "ion\030\005 \001(\t\022?\n\010fileType\030\006 \001(\0162-.com.elvere",
      "l.domain.content.protobuf.FileType\022\014\n\004ta" +
      "gs\030\007 \003(\t\022\n\n\002id\030\010 \001(\004\"n\n\027RequestFlowModel" +
      "Request\022\017\n\007flow_id\030\001 \001(\004\0221\n\rcreated_afte" +
      "r\030\002 \001(\0132\032.google.protobuf.Timestamp\022\017\n\007s" +
      "ite_id\030\003 \001(\004\"?\n\030RequestFlowModelResponse" +
      "\022\022\n\njob_queued\030\001 \001(\010\022\017\n\007data_id\030\002 \001(\t\"2\n" +
      "\016FlowIdentifier\022\017\n\007flow_id\030\001 \001(\004\022\017\n\007site" +
      "_id\030\002 \001(\004\"i\n\nConnection\022\n\n\002id\030\001 \001(\t\022O\n\021c" +
      "onnection_params\030\002 \003(\01324.com.elverel.dom" +
      "ain.content.protobuf.ConnectionParam\".\n\017",
      "ConnectionParam\022\014\n\004name\030\001 \001(\t\022\r\n\005value\030\002" +
      " \001(\t\"z\n\022RunSpecOutputParam\022\025\n\risIncremen" +
      "tal\030\001 \001(\010\022M\n\020attachment_types\030\002 \003(\01623.co" +
      "m.elverel.domain.content.protobuf.Attach" +
      "mentType\"\303\001\n\tFlowEvent\022\n\n\002id\030\001 \001(\004\022\017\n\007fl" +
      "ow_id\030\002 \001(\004\022.\n\ncreated_at\030\003 \001(\0132\032.google" +
      ".protobuf.Timestamp\022F\n\nevent_type\030\004 \001(\0162" +
      "2.com.elverel.domain.content.protobuf.Fl" +
      "owEventType\022\017\n\007site_id\030\005 \001(\004\022\020\n\010flow_uri" +
      "\030\006 \001(\t\"%\n\nEventOrder\022\027\n\017descendingOrder\030",
      "\001 \001(\010\".\n\031GetFlowOutputStepsRequest\022\021\n\tfl" +
      "ow_luid\030\001 \001(\t\"g\n\032GetFlowOutputStepsRespo" +
      "nse\022I\n\014output_steps\030\001 \003(\01323.com.elverel." +
      "domain.content.protobuf.FlowOutputStep\"-" +
      "\n\030GetFlowParametersRequest\022\021\n\tflow_luid\030" +
      "\001 \001(\t\"c\n\031GetFlowParametersResponse\022F\n\npa" +
      "rameters\030\001 \003(\01322.com.elverel.domain.cont" +
      "ent.protobuf.FlowParameter\"/\n\016FlowOutput" +
      "Step\022\014\n\004luid\030\001 \001(\t\022\017\n\007step_id\030\002 \001(\t\"C\n\rF" +
      "lowParameter\022\014\n\004luid\030\001 \001(\t\022\014\n\004guid\030\002 \001(\t",
      "\022\026\n\016override_value\030\003 \001(\t*\224\001\n\010NodeType\022\t\n" +
      "\005INPUT\020\000\022\n\n\006OUTPUT\020\001\022\t\n\005CLEAN\020\002\022\r\n\tCONTA" +
      "INER\020\003\022\r\n\tAGGREGATE\020\004\022\t\n\005PIVOT\020\005\022\010\n\004JOIN" +
      "\020\006\022\016\n\nPREDICTION\020\007\022\n\n\006SCRIPT\020\010\022\014\n\010NEW_RO" +
      "WS\020\t\022\t\n\005UNION\020\n*M\n\006Status\022\013\n\007SUCCESS\020\000\022\n" +
      "\n\006FAILED\020\001\022\r\n\tCANCELLED\020\002\022\013\n\007PENDING\020\003\022\016" +
      "\n\nINPROGRESS\020\004*$\n\007RunMode\022\010\n\004FULL\020\000\022\017\n\013I" +
      "NCREMENTAL\020\001*D\n\022EmbedModeSelection\022\014\n\010Em" +
      "bedded\020\000\022\017\n\013NotEmbedded\020\001\022\017\n\013Unspecified" +
      "\020\002*\035\n\010FileType\022\007\n\003TFL\020\000\022\010\n\004TFLX\020\001*Y\n\rFlo",
      "wEventType\022\013\n\007CREATED\020\000\022\013\n\007UPDATED\020\001\022\013\n\007" +
      "DELETED\020\002\022\017\n\013MODEL_READY\020\003\022\020\n\014MODEL_FAIL" +
      "ED\020\004*.\n\016AttachmentType\022\010\n\004NONE\020\000\022\007\n\003CSV\020" +
      "\001\022\t\n\005EXCEL\020\0022\237 \n\013FlowService\022\222\001\n\021getAllF" +
      "lowDataIds\022=.com.elverel.domain.content." +
      "protobuf.GetAllFlowDataIdsRequest\032>.com." +
      "elverel.domain.content.protobuf.GetAllFl" +
      "owDataIdsResponse\022\236\001\n\025getAllFlowDataData" +
      "Ids\022A.com.elverel.domain.content.protobu" +
      "f.GetAllFlowDataDataIdsRequest\032B.com.elv",
      "erel.domain.content.protobuf.GetAllFlowD" +
      "ataDataIdsResponse\022\255\001\n\032getAllFlowThumbna" +
      "ilDataIds\022F.com.elverel.domain.content.p" +
      "rotobuf.GetAllFlowThumbnailDataIdsReques" +
      "t\032G.com.elverel.domain.content.protobuf." +
      "GetAllFlowThumbnailDataIdsResponse\022\260\001\n\033g" +
      "etAllFlowGraphImageDataIds\022G.com.elverel" +
      ".domain.content.protobuf.GetAllFlowGraph" +
      "ImageDataIdsRequest\032H.com.elverel.domain" +
      ".content.protobuf.GetAllFlowGraphImageDa",
      "taIdsResponse\022\206\001\n\rgetAllFlowIds\0229.com.el" +
      "verel.domain.content.protobuf.GetAllFlow" +
      "IdsRequest\032:.com.elverel.domain.content." +
      "protobuf.GetAllFlowIdsResponse\022\241\001\n\026getAl" +
      "lFlowModelDataIds\022B.com.elverel.domain.c" +
      "ontent.protobuf.GetAllFlowModelDataIdsRe" +
      "quest\032C.com.elverel.domain.content.proto" +
      "buf.GetAllFlowModelDataIdsResponse\022\206\001\n\rg" +
      "etFlowEvents\0229.com.elverel.domain.conten" +
      "t.protobuf.GetFlowEventsRequest\032:.com.el",
      "verel.domain.content.protobuf.GetFlowEve" +
      "ntsResponse\022\236\001\n\025getFlowRunSpecContext\022A." +
      "com.elverel.domain.content.protobuf.GetF" +
      "lowRunSpecContextRequest\032B.com.elverel.d" +
      "omain.content.protobuf.GetFlowRunSpecCon" +
      "textResponse\022\226\001\n\021getFlowRunContext\022=.com" +
      ".elverel.domain.content.protobuf.GetFlow" +
      "RunContextRequest\032B.com.elverel.domain.c" +
      "ontent.protobuf.GetFlowRunSpecContextRes" +
      "ponse\022\332\001\n)generateWorkgroupSessionTokenF",
      "orFlowOwner\022U.com.elverel.domain.content" +
      ".protobuf.GenerateWorkgroupSessionTokenF" +
      "orFlowOwnerRequest\032V.com.elverel.domain." +
      "content.protobuf.GenerateWorkgroupSessio" +
      "nTokenForFlowOwnerResponse\022\203\001\n\014getFlowMo" +
      "del\0228.com.elverel.domain.content.protobu" +
      "f.GetFlowModelRequest\0329.com.elverel.doma" +
      "in.content.protobuf.GetFlowModelResponse" +
      "\022\217\001\n\020requestFlowModel\022<.com.elverel.doma" +
      "in.content.protobuf.RequestFlowModelRequ",
      "est\032=.com.elverel.domain.content.protobu" +
      "f.RequestFlowModelResponse\022\206\001\n\rgetFlowBy" +
      "Luid\0229.com.elverel.domain.content.protob" +
      "uf.GetFlowByLuidRequest\032:.com.elverel.do" +
      "main.content.protobuf.GetFlowByLuidRespo" +
      "nse\022\200\001\n\013setFlowName\0227.com.elverel.domain" +
      ".content.protobuf.SetFlowNameRequest\0328.c" +
      "om.elverel.domain.content.protobuf.SetFl" +
      "owNameResponse\022\222\001\n\021getTotalFlowCount\022=.c" +
      "om.elverel.domain.content.protobuf.GetTo",
      "talFlowCountRequest\032>.com.elverel.domain" +
      ".content.protobuf.GetTotalFlowCountRespo" +
      "nse\022\225\001\n\022getFlowOutputSteps\022>.com.elverel" +
      ".domain.content.protobuf.GetFlowOutputSt" +
      "epsRequest\032?.com.elverel.domain.content." +
      "protobuf.GetFlowOutputStepsResponse\022\310\001\n#" +
      "getFlowConnectionsEmbedModeMetadata\022O.co" +
      "m.elverel.domain.content.protobuf.GetFlo" +
      "wConnectionsEmbedModeMetadataRequest\032P.c" +
      "om.elverel.domain.content.protobuf.GetFl",
      "owConnectionsEmbedModeMetadataResponse\022\260" +
      "\001\n\033setFlowConnectionsEmbedMode\022G.com.elv" +
      "erel.domain.content.protobuf.SetFlowConn" +
      "ectionsEmbedModeRequest\032H.com.elverel.do" +
      "main.content.protobuf.SetFlowConnections" +
      "EmbedModeResponse\022\222\001\n\021getFlowParameters\022" +
      "=.com.elverel.domain.content.protobuf.Ge" +
      "tFlowParametersRequest\032>.com.elverel.dom" +
      "ain.content.protobuf.GetFlowParametersRe" +
      "sponse\022\247\001\n\030getAllFlowRunAttachments\022D.co",
      "m.elverel.domain.content.protobuf.GetAll" +
      "FlowRunAttachmentsRequest\032E.com.elverel." +
      "domain.content.protobuf.GetAllFlowRunAtt" +
      "achmentsResponse\022\206\001\n\rgetFlowSchema\0229.com" +
      ".elverel.domain.content.protobuf.GetFlow" +
      "SchemaRequest\032:.com.elverel.domain.conte" +
      "nt.protobuf.GetFlowSchemaResponse\022w\n\010cop" +
      "yFlow\0224.com.elverel.domain.content.proto" +
      "buf.CopyFlowRequest\0325.com.elverel.domain" +
      ".content.protobuf.CopyFlowResponse\022\200\001\n\013p",
      "ublishFlow\0227.com.elverel.domain.content." +
      "protobuf.PublishFlowRequest\0328.com.elvere" +
      "l.domain.content.protobuf.PublishFlowRes" +
      "ponse\022}\n\ndeleteFlow\0226.com.elverel.domain" +
      ".content.protobuf.DeleteFlowRequest\0327.co" +
      "m.elverel.domain.content.protobuf.Delete" +
      "FlowResponse\022t\n\007runFlow\0223.com.elverel.do" +
      "main.content.protobuf.RunFlowRequest\0324.c" +
      "om.elverel.domain.content.protobuf.RunFl" +
      "owResponse\022\217\001\n\020getFlowRunStatus\022<.com.el",
      "verel.domain.content.protobuf.GetFlowRun" +
      "StatusRequest\032=.com.elverel.domain.conte" +
      "nt.protobuf.GetFlowRunStatusResponse\022\217\001\n" +
      "\020cancelFlowRunJob\022<.com.elverel.domain.c" +
      "ontent.protobuf.CancelFlowRunJobRequest\032" +
      "=.com.elverel.domain.content.protobuf.Ca" +
      "ncelFlowRunJobResponseB\005P\001\210\001\001b\006proto3"
    };
    // Parses the joined data into a FileDescriptor and resolves its type references against the
    // dependency array. The library checks that this array matches the imports listed in the data,
    // so dropping Any or Timestamp makes the build throw, and class initialization fails with it.
    // Message fields that refer to Timestamp or Any resolve only because those descriptors are
    // passed here.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(
        descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.AnyProto.getDescriptor(),
          com.google.protobuf.TimestampProto.getDescriptor(),
        });
    // Top-level messages are fetched by declaration position, so position 0 must be Node. If the
    // schema's message order changes, every get(n) below must shift with it, or a descriptor gets
    // paired with the wrong names. getDescriptor() already returns the built descriptor here
    // because the previous statement assigned it.
    internal_static_com_elverel_domain_content_protobuf_Node_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The table pairs names with the descriptor's fields in order: Id goes with the first field
    // and Version with the fifth. Accessor methods are looked up from these names, such as getId
    // on the message and setId on the builder. They stay unresolved until
    // ensureFieldAccessorsInitialized is given the message and builder classes.
    internal_static_com_elverel_domain_content_protobuf_Node_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_Node_descriptor,
        new java.lang.String[] { "Id", "Name", "NodeType", "NextNodes", "Version", });
    // Position 1. Each top-level index below is one more than the last, except that the two nested
    // entries at 848 and 854 take no top-level index.
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // The camel-case form drops underscores and capitalizes each word, so a field written flow_id
    // becomes FlowId, and the accessor looked up is getFlowId.
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaRequest_descriptor,
        new java.lang.String[] { "FlowId", });
    // Position 2, the response paired with the request at position 1.
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Two names, so the descriptor must expose exactly two fields and no oneof. A shorter array
    // fails when accessors are resolved, and a name with no matching method fails the same way.
    internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowSchemaResponse_descriptor,
        new java.lang.String[] { "Flow", "Nodes", });
    // Position 3. It is declared right after the schema response, whose table it mirrors.
    internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Flow and Nodes again. Tables are separate objects per message even when their names match,
    // because each one is bound to its own descriptor.
    internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_PublishFlowRequest_descriptor,
        new java.lang.String[] { "Flow", "Nodes", });
    // Position 4, a response with no content.
    internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // An empty array is valid for a message with no fields and no oneofs. The table then has
    // nothing to resolve, but it still exists, so every message type has one.
    internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_PublishFlowResponse_descriptor,
        new java.lang.String[] { });
    // Position 5.
    internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // The field behind NewName is written new_Name. Camel-casing still yields NewName because each
    // word's first letter is upper-cased and the rest kept, so the accessor is getNewName.
    internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CopyFlowRequest_descriptor,
        new java.lang.String[] { "FlowId", "NewName", });
    // Position 6. Its single entry is a Flow, the same type the schema and publish messages carry.
    internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CopyFlowResponse_descriptor,
        new java.lang.String[] { "Flow", });
    // Position 7. It carries the same single FlowId name as the schema request at position 1.
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_DeleteFlowRequest_descriptor,
        new java.lang.String[] { "FlowId", });
    // Position 8, another empty response.
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // Empty like PublishFlowResponse. Such tables carry only the descriptor.
    internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_DeleteFlowResponse_descriptor,
        new java.lang.String[] { });
    // Position 9.
    internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // Five names matched to five fields in order. FlowOutputSteps and ParameterOverrides name
    // entries typed as FlowOutputStep at 62 and FlowParameter at 63, declared near the end of the
    // list.
    internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RunFlowRequest_descriptor,
        new java.lang.String[] { "FlowId", "FlowLuid", "RunMode", "FlowOutputSteps", "ParameterOverrides", });
    // Position 10.
    internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_descriptor =
      getDescriptor().getMessageTypes().get(10);
    // Two names: JobId, which the status and cancel requests also carry, and FlowRunLuid.
    internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RunFlowResponse_descriptor,
        new java.lang.String[] { "JobId", "FlowRunLuid", });
    // Position 11, the first of the two requests keyed by JobId.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusRequest_descriptor,
        new java.lang.String[] { "JobId", });
    // Position 12.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_descriptor =
      getDescriptor().getMessageTypes().get(12);
    // Three names in field order. Status names an enum-typed entry whose values come from an enum
    // declared in the same file descriptor, not from a message lookup.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunStatusResponse_descriptor,
        new java.lang.String[] { "Progress", "Status", "ErrorMessage", });
    // Position 13. Its table, JobId alone, is identical to the status request's at 11.
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_descriptor =
      getDescriptor().getMessageTypes().get(13);
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobRequest_descriptor,
        new java.lang.String[] { "JobId", });
    // Position 14, empty like the other acknowledgement-style responses at positions 4 and 8.
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_descriptor =
      getDescriptor().getMessageTypes().get(14);
    internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_CancelFlowRunJobResponse_descriptor,
        new java.lang.String[] { });
    // Position 15. This message is declared before the two messages that embed it.
    internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_descriptor =
      getDescriptor().getMessageTypes().get(15);
    // Three names. EmbedMode is an enum-typed entry, and SetFlowConnectionsEmbedModeRequest at 18
    // carries the same name.
    internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowEmbedModeMetadata_descriptor,
        new java.lang.String[] { "DocConnectionIds", "OwnerId", "EmbedMode", });
    // Position 16.
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_descriptor =
      getDescriptor().getMessageTypes().get(16);
    // FlowLuid alone. Requests at positions 41, 58 and 60 also carry this single name.
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataRequest_descriptor,
        new java.lang.String[] { "FlowLuid", });
    // Position 17.
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_descriptor =
      getDescriptor().getMessageTypes().get(17);
    // Its single name, FlowEmbedModeMetadata, refers to a message-typed entry of the type at
    // position 15.
    internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionsEmbedModeMetadataResponse_descriptor,
        new java.lang.String[] { "FlowEmbedModeMetadata", });
    // Position 18.
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_descriptor =
      getDescriptor().getMessageTypes().get(18);
    // FlowLuid then EmbedMode. The order must match the descriptor's field order, not alphabetical
    // order.
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeRequest_descriptor,
        new java.lang.String[] { "FlowLuid", "EmbedMode", });
    // Position 19, shaped like the response at 17.
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_descriptor =
      getDescriptor().getMessageTypes().get(19);
    internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowConnectionsEmbedModeResponse_descriptor,
        new java.lang.String[] { "FlowEmbedModeMetadata", });
    // Position 20.
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_descriptor =
      getDescriptor().getMessageTypes().get(20);
    // Six names for five fields plus one oneof. The table reads names past the field count as
    // oneof names, so EventFilter at index 5 names the oneof, and the library looks up
    // getEventFilterCase and clearEventFilter for it.
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowEventsRequest_descriptor,
        new java.lang.String[] { "PageToken", "PageSize", "CreatedAfter", "MinimumEventId", "Order", "EventFilter", });
    // Position 21.
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_descriptor =
      getDescriptor().getMessageTypes().get(21);
    // FlowEvents and NextPageToken. The token pairs with PageToken and PageSize in the request at
    // position 20 for paging.
    internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowEventsResponse_descriptor,
        new java.lang.String[] { "FlowEvents", "NextPageToken", });
    // Position 22.
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_descriptor =
      getDescriptor().getMessageTypes().get(22);
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerRequest_descriptor,
        new java.lang.String[] { "OwnerId", });
    // Position 23. Its single entry, WorkgroupSessionToken, gives the accessor
    // getWorkgroupSessionToken.
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_descriptor =
      getDescriptor().getMessageTypes().get(23);
    internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GenerateWorkgroupSessionTokenForFlowOwnerResponse_descriptor,
        new java.lang.String[] { "WorkgroupSessionToken", });
    // Position 24, the first of five empty request messages that each fetch a list of ids.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(24);
    // Empty array: the request carries no fields.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsRequest_descriptor,
        new java.lang.String[] { });
    // Position 25. Its table is the single FlowDataIds entry.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(25);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowDataIdsResponse_descriptor,
        new java.lang.String[] { "FlowDataIds", });
    // Position 26, an empty request.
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
    // Position 28, an empty request.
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
    // Position 30, an empty request.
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
    // Position 32, the last empty id-list request in this run.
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
    // Position 34.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_descriptor =
      getDescriptor().getMessageTypes().get(34);
    // Three names. PageToken and PageSize appear in the same order as in the events request at
    // position 20, followed by SiteId.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsRequest_descriptor,
        new java.lang.String[] { "PageToken", "PageSize", "SiteId", });
    // Position 35.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_descriptor =
      getDescriptor().getMessageTypes().get(35);
    // FlowIds then NextPageToken, the same layout as the events response at position 21.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowIdsResponse_descriptor,
        new java.lang.String[] { "FlowIds", "NextPageToken", });
    // Position 36.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_descriptor =
      getDescriptor().getMessageTypes().get(36);
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextRequest_descriptor,
        new java.lang.String[] { "FlowRunSpecId", "TaskId", });
    // Position 37. It takes a FlowId where the request at 36 takes FlowRunSpecId and TaskId.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_descriptor =
      getDescriptor().getMessageTypes().get(37);
    // One name, FlowId.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunContextRequest_descriptor,
        new java.lang.String[] { "FlowId", });
    // Position 38. Its nested types are read from this descriptor just below, so this assignment
    // must come first.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor =
      getDescriptor().getMessageTypes().get(38);
    // Thirteen names in field order. The last two, FlowRunSpecOutputStepParamsMap and
    // ParameterOverrideValues, are map fields, and the library builds map accessors for them
    // backed by the entry types fetched next.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor,
        new java.lang.String[] { "FlowRunSpecId", "FlowDataId", "FlowName", "Connections", "OutputStepIds", "OwnerId", "HyperDecryptionKey", "BackgroundJobId", "OwnerName", "OwnerFullyQualifiedName", "OwnerDisplayName", "FlowRunSpecOutputStepParamsMap", "ParameterOverrideValues", });
    // Map fields are carried as nested entry message types, fetched with getNestedTypes on the
    // parent descriptor rather than getMessageTypes on the file. Index 0 is relative to
    // GetFlowRunSpecContextResponse, which is why the next top-level lookup resumes at 39.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_descriptor =
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor.getNestedTypes().get(0);
    // Key and Value. Every map entry type has exactly these two fields in this order.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_FlowRunSpecOutputStepParamsMapEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Nested position 1, the entry type behind ParameterOverrideValues. Swapping 0 and 1 would
    // bind each map's table to the other map's entry type.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_descriptor =
      internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_descriptor.getNestedTypes().get(1);
    // Key then Value, as for the first entry type.
    internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowRunSpecContextResponse_ParameterOverrideValuesEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Position 39, the first top-level lookup after the nested ones. Counting the nested ones
    // would wrongly give 41.
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_descriptor =
      getDescriptor().getMessageTypes().get(39);
    // FlowId then SiteId.
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowModelRequest_descriptor,
        new java.lang.String[] { "FlowId", "SiteId", });
    // Position 40.
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_descriptor =
      getDescriptor().getMessageTypes().get(40);
    internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowModelResponse_descriptor,
        new java.lang.String[] { "DataId", });
    // Position 41.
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
    // Position 43.
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_descriptor =
      getDescriptor().getMessageTypes().get(43);
    // FlowName then FlowLuid. This is the reverse of the FlowLuid-first order in the embed-mode
    // request at 724, and each follows its own descriptor.
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowNameRequest_descriptor,
        new java.lang.String[] { "FlowName", "FlowLuid", });
    // Position 44. Its table, FlowName alone, echoes one name from the request.
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_descriptor =
      getDescriptor().getMessageTypes().get(44);
    internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_SetFlowNameResponse_descriptor,
        new java.lang.String[] { "FlowName", });
    // Position 45.
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_descriptor =
      getDescriptor().getMessageTypes().get(45);
    // Two names for one field and one oneof: SiteId is the field and Site names the oneof, so 1
    // field + 1 oneof = 2 entries. Dropping Site would leave the oneof without a name when
    // accessors are resolved.
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountRequest_descriptor,
        new java.lang.String[] { "SiteId", "Site", });
    // Position 46. Its single entry is TotalCount.
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_descriptor =
      getDescriptor().getMessageTypes().get(46);
    internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetTotalFlowCountResponse_descriptor,
        new java.lang.String[] { "TotalCount", });
    // Position 47, another empty request.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_descriptor =
      getDescriptor().getMessageTypes().get(47);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsRequest_descriptor,
        new java.lang.String[] { });
    // Position 48. Its single entry is FlowRunAttachmentSosIds.
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_descriptor =
      getDescriptor().getMessageTypes().get(48);
    internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetAllFlowRunAttachmentsResponse_descriptor,
        new java.lang.String[] { "FlowRunAttachmentSosIds", });
    // Position 49.
    internal_static_com_elverel_domain_content_protobuf_Flow_descriptor =
      getDescriptor().getMessageTypes().get(49);
    // Eight names. FileType comes from a field declared as fileType, and upper-casing its first
    // letter gives the same camel-case name a field written file_type would.
    internal_static_com_elverel_domain_content_protobuf_Flow_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_Flow_descriptor,
        new java.lang.String[] { "Luid", "Name", "DataId", "ProjectId", "Description", "FileType", "Tags", "Id", });
    // Position 50.
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_descriptor =
      getDescriptor().getMessageTypes().get(50);
    // Three names. CreatedAfter names a Timestamp-typed entry, which is why TimestampProto is
    // among the dependencies at 608.
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RequestFlowModelRequest_descriptor,
        new java.lang.String[] { "FlowId", "CreatedAfter", "SiteId", });
    // Position 51.
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_descriptor =
      getDescriptor().getMessageTypes().get(51);
    internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RequestFlowModelResponse_descriptor,
        new java.lang.String[] { "JobQueued", "DataId", });
    // Position 52.
    internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_descriptor =
      getDescriptor().getMessageTypes().get(52);
    internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowIdentifier_descriptor,
        new java.lang.String[] { "FlowId", "SiteId", });
    // Position 53.
    internal_static_com_elverel_domain_content_protobuf_Connection_descriptor =
      getDescriptor().getMessageTypes().get(53);
    internal_static_com_elverel_domain_content_protobuf_Connection_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_Connection_descriptor,
        new java.lang.String[] { "Id", "ConnectionParams", });
    // Position 54. Its table names Name and Value, the pair the Connection table's
    // ConnectionParams entry holds.
    internal_static_com_elverel_domain_content_protobuf_ConnectionParam_descriptor =
      getDescriptor().getMessageTypes().get(54);
    internal_static_com_elverel_domain_content_protobuf_ConnectionParam_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_ConnectionParam_descriptor,
        new java.lang.String[] { "Name", "Value", });
    // Position 55.
    internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_descriptor =
      getDescriptor().getMessageTypes().get(55);
    // IsIncremental comes from a field declared as isIncremental. Camel-casing only upper-cases
    // the first letter, so the accessor is getIsIncremental.
    internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_RunSpecOutputParam_descriptor,
        new java.lang.String[] { "IsIncremental", "AttachmentTypes", });
    // Position 56.
    internal_static_com_elverel_domain_content_protobuf_FlowEvent_descriptor =
      getDescriptor().getMessageTypes().get(56);
    // Six names in field order. CreatedAt is the second Timestamp-typed entry in the file, after
    // CreatedAfter.
    internal_static_com_elverel_domain_content_protobuf_FlowEvent_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowEvent_descriptor,
        new java.lang.String[] { "Id", "FlowId", "CreatedAt", "EventType", "SiteId", "FlowUri", });
    // Position 57.
    internal_static_com_elverel_domain_content_protobuf_EventOrder_descriptor =
      getDescriptor().getMessageTypes().get(57);
    // DescendingOrder comes from a field already written in camel case, so only its first letter
    // changes.
    internal_static_com_elverel_domain_content_protobuf_EventOrder_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_EventOrder_descriptor,
        new java.lang.String[] { "DescendingOrder", });
    // Position 58.
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_descriptor =
      getDescriptor().getMessageTypes().get(58);
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsRequest_descriptor,
        new java.lang.String[] { "FlowLuid", });
    // Position 59.
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_descriptor =
      getDescriptor().getMessageTypes().get(59);
    internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowOutputStepsResponse_descriptor,
        new java.lang.String[] { "OutputSteps", });
    // Position 60.
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_descriptor =
      getDescriptor().getMessageTypes().get(60);
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowParametersRequest_descriptor,
        new java.lang.String[] { "FlowLuid", });
    // Position 61.
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_descriptor =
      getDescriptor().getMessageTypes().get(61);
    internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_GetFlowParametersResponse_descriptor,
        new java.lang.String[] { "Parameters", });
    // Position 62.
    internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_descriptor =
      getDescriptor().getMessageTypes().get(62);
    internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowOutputStep_descriptor,
        new java.lang.String[] { "Luid", "StepId", });
    // Position 63, the last top-level type. A get(64) would throw IndexOutOfBoundsException
    // because the file holds 64 top-level messages.
    internal_static_com_elverel_domain_content_protobuf_FlowParameter_descriptor =
      getDescriptor().getMessageTypes().get(63);
    // Three names: Luid, Guid and OverrideValue.
    internal_static_com_elverel_domain_content_protobuf_FlowParameter_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_elverel_domain_content_protobuf_FlowParameter_descriptor,
        new java.lang.String[] { "Luid", "Guid", "OverrideValue", });
    // Touches the dependency descriptors again and discards the results. This keeps the classes
    // for the imported files initialized alongside this one, and getDescriptor on them returns the
    // same objects already passed to the build.
    com.google.protobuf.AnyProto.getDescriptor();
    com.google.protobuf.TimestampProto.getDescriptor();
  }

  /**
   * Private so the class cannot be instantiated; it only holds static descriptor state.
   */
  private FlowServiceOuterClass() {}
  /**
   * Adds nothing to the registry, so callers can invoke it uniformly with other schema holders
   * without any effect here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry type, kept so callers holding an ExtensionRegistry compile
   * against this class.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast selects the Lite overload. Without it, overload resolution would pick this same
    // method and recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Entry point to the built schema. Any call made after class initialization returns the
   * descriptor assigned at the top of the static block.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // Returns the same shared instance on every call, never a copy. Message types, enums and the
    // service can all be navigated from it.
    return descriptor;
  }
}

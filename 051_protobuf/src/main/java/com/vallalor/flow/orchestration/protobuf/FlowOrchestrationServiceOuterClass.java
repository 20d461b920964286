package com.vallalor.flow.orchestration.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Holds the file descriptor for FlowOrchestrationService and, for each of its fourteen message
 * types, a descriptor and the reflection table built from it. The static initializer fills
 * everything once, when the class loads, and none of it is reassigned afterwards.
 */
public final class FlowOrchestrationServiceOuterClass {
  /**
   * Each descriptor and accessor-table pair below is looked up by index from getMessageTypes().
   * The pairs follow the order of the message types in the serialized descriptor, indices 0
   * through 13.
   */
  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_fieldAccessorTable;

  /**
   * Assigned once in the static initializer, before any per-message descriptor is looked up from
   * it.
   */
  private static Descriptors.FileDescriptor descriptor;

  /**
   * The class carries only static state and is never instantiated.
   */
  private FlowOrchestrationServiceOuterClass() {}

  /**
   * The body is empty, so the registry is left unchanged and repeated calls are harmless.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}

  /**
   * ExtensionRegistry extends ExtensionRegistryLite. The cast selects the lite overload; without
   * it this call would recurse into itself.
   */
  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite)registry);
  }

  /**
   * The static initializer runs on class load, so callers never see this return null.
   */
  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  static {
    // The serialized descriptor is split across several literals and array elements because a
    // single Java string constant cannot exceed 65535 bytes in a class file.
    // internalBuildGeneratedFileFrom joins the elements in order and takes each char as one byte.
    // The escapes must therefore stay byte-exact, and no piece may be reordered, trimmed or
    // re-encoded.
    String[] descriptorData = {
        "\n\036FlowOrchestrationService.proto\022'com.vallalor.flow.orchestration.protobuf\"+\n\030GenerateFlowModelRequest\022\017\n\007flow_id\030\001 \001(\004\"2\n\031GenerateFlowModelResponse\022\025\n\rmodel_data_id\030\001 \001(\t\";\n\016RunFlowRequest\022\030\n\020flow_run_spec_id\030\001 \001(\r\022\017\n\007task_id\030\002 \001(\r\"&\n\017RunFlowResponse\022\023\n\013flow_run_id\030\001 \001(\t\".\n\027GetFlowRunStatusRequest\022\023\n\013flow_run_id\030\001 \001(\t\"\312\003\n\030GetFlowRunStatusResponse\022\023\n\013flow_run_id\030\001 \001(\t\022\022\n\nstart_time\030\002 \001(\004\022\020\n\bend_time\030\003 \001(\004\022X\n\006status\030\004 \001(\016"
            + "2H.com.tableau.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS\022W\n\024output_node_statuses\030\005 \003(\0132" + "9.com.tableau.flow.orchestration.protobuf.OutputNodeStatus\022\021\n\terror_msg\030\006 \001(\t\022\034\n\024root_cause_error_msg\030\007 \001(\t\"\216\001\n\006STATUS\022\017\n\013NOT_STARTED\020\000\022\022\n\016INITIALIZATION\020\001\022\r\n\tEXECUTION\020\002\022\030\n\024EXECUTION_PUBLISHING\020\003\022\016\n\nPUBLISHING\020\004\022\013\n\007SUCCESS\020\005\022\013\n\007FAILURE\020\006\022\f\n\bCANCELED\020\007\"\201\003\n\020OutputNodeStatus\022\026\n\016output_node_id\030\001 \001(\t\022\022\n\nstart_time\030\002 \001(\004\022\020\n\bend_time\030\003 \001(\004\022P\n\006status\030\004 \001(\016"
            + "2@.com.vallalor.flow.orchestration.protobuf.OutputNodeStatus.STATUS\022\026\n\016rows_processed\030\005 \001(\004\022E\n\006errors\030\006 \003(\01325.com.tableau.flow.orchestration.protobuf.FlowRunError\022\025\n\rdatasource_id\030\007 \001(\t\022\023\n\013datarole_id\030\b \001(\t\"R\n\006STATUS\022\017\n\013NOT_STARTED\020\000\022\r\n\tEXECUTING\020\001\022\016\n\nPUBLISHING\020\002\022\013\n\007SUCCESS\020\003\022\013\n\007FAILURE\020\004\"\345\002\n\fFlowRunError\022\022\n\nerror_type\030\001 \001(\t\022\025\n\rerror_message\030\002 \001(\t\022\033\n\023error_connection_id\030\003 \001(\t\022\035\n\025error_connection_name\030\004 \001(\t\022\025\n\rerror_node_id\030\005 \001(\t\022\027\n\017error_node_name\030\006 \001(\t\022\035\n\025error_exception_class\030\007"
            + " \001(\t\022\031\n\021error_stack_trace\030\b \001(\t\022\034\n\024error_message_params\030\t \003(\t\022\024\n\ferror_source\030\n \001(\t\022\023\n\013status_code\030\013 \001(\005\022\022\n\nerror_code\030\f \001(\005\022\022\n\nmessage_id\030\r \001(\t\022\023\n\013bundle_name\030\016 \001(\t\"+\n\024CancelFlowRunRequest\022\023\n\013flow_run_id\030\001 \001(\t\"(\n\025CancelFlowRunResponse\022\017\n\007success\030\001 \001(\b\"\023\n\021GetVersionRequest\"%\n\022GetVersionResponse\022\017\n\007version\030\001 \001(\t\";\n$GetAttachmentGenerationStatusRequest\022\023\n\013flow_run_id\030\001 \001(\t\"\356\002\n%GetAttachmentGenerationStatusResponse"
            + "\022\022\n\nstart_time\030\001 \001(\004\022\020\n\bend_time\030\002 \001(\004\022p\n\006status\030\003 \001(\016"
            + "2`.com.vallalor.flow.orchestration.proto"
            + "buf.GetAttachmentGenerationStatusRespons"
            + "e.ATTACHMENT_STATUS\022\016\n\006sos_id\030\004 \001(\t\022\021\n\terror_msg\030\005 \001(\t\"\211\001\n\021ATTACHMENT_STATUS\022\013\n\007UNKNOWN"
            + "\020\000\022\032\n\026WAITING_ON_PARENT_FLOW\020\001\022\022\n\016READY_"
            + "TO_START\020\002\022\017\n\013IN_PROGRESS\020\003\022\013\n\007SUCCESS\020\004\022"
            + "\013\n\007FAILURE\020\005\022\f\n\bCANCELED\020\0062\251\007\n\030FlowOrchestr"
            + "ationService\022|\n\007runFlow\0227.com.tableau.flow.orchestration.protobuf.RunFlowRequest\032"
            + "8.com.tableau.flow.orchestration.protobu"
            + "f.RunFlowResponse\022\227\001\n\020getFlowRunStatus\022@.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusRequest\032A.com.tableau.flow.orches"
            + "tration.protobuf.GetFlowRunStatusRespons"
            + "e\022\216\001\n\rcancelFlowRun\022=.com.vallalor.flow.orchestration.protobuf.CancelFlowRunReques"
            + "t\032>.com.vallalor.flow.orchestration.protobuf.CancelFlowRunResponse\022\205\001\n\ngetVersion\022:.c"
            + "om.tableau.flow.orchestration.protobuf.G"
            + "etVersionRequest\032;.com.vallalor.flow.orch"
            + "estration.protobuf.GetVersionResponse\022\232\001"
            + "\n\021generateFlowModel\022A.com.tableau.flow.orchestration.protobuf.GenerateFlowModelReques"
            + "t\032B.com.tableau.flow.orchestration.proto"
            + "buf.GenerateFlowModelResponse\022\276\001\n\035getAtt"
            + "achmentGenerationStatus\022M.com.tableau.fl"
            + "ow.orchestration.protobuf.GetAttachmentG"
            + "enerationStatusRequest\032N.com.tableau.flo"
            + "w.orchestration.protobuf.GetAttachmentGe"
            + "nerationStatusResponseB\005P\001", "\210\001\001b\006proto3"
    };
    // No dependency descriptors are passed, so every type the serialized data refers to must be
    // defined in this same file. If one is not, building fails and the class cannot initialize.
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
    // Index 0 here and the rising indices below depend on the order in which messages are declared
    // in the serialized data. Inserting a message shifts every later index, and each lookup and
    // field assignment after it must move too.
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_descriptor = getDescriptor().getMessageTypes().get(0);
    // The camel-case names follow the message's field order and are used reflectively to find
    // accessors, for example FlowId resolving to getFlowId. A name that does not match a field and
    // its methods breaks reflection on that message.
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_descriptor, new String[] { "FlowId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_descriptor = getDescriptor().getMessageTypes().get(1);
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_descriptor, new String[] { "ModelDataId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_descriptor = getDescriptor().getMessageTypes().get(2);
    // Two names for the two fields, listed in field-number order.
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_descriptor, new String[] { "FlowRunSpecId", "TaskId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_descriptor = getDescriptor().getMessageTypes().get(3);
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_descriptor = getDescriptor().getMessageTypes().get(4);
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor = getDescriptor().getMessageTypes().get(5);
    // Seven names, one per field. OutputNodeStatuses is repeated, so it is given by its base name
    // and the table derives list accessors such as getOutputNodeStatusesList from it.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor, new String[] { "FlowRunId", "StartTime", "EndTime", "Status", "OutputNodeStatuses", "ErrorMsg", "RootCauseErrorMsg" });
    internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_descriptor = getDescriptor().getMessageTypes().get(6);
    internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_descriptor, new String[] { "OutputNodeId", "StartTime", "EndTime", "Status", "RowsProcessed", "Errors", "DatasourceId", "DataroleId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_descriptor = getDescriptor().getMessageTypes().get(7);
    // Fourteen names, one per FlowRunError field. ErrorMessageParams is the repeated one and
    // resolves to the list getters declared in FlowRunErrorOrBuilder.
    internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_descriptor, new String[] { "ErrorType", "ErrorMessage", "ErrorConnectionId", "ErrorConnectionName", "ErrorNodeId", "ErrorNodeName", "ErrorExceptionClass", "ErrorStackTrace", "ErrorMessageParams", "ErrorSource", "StatusCode", "ErrorCode", "MessageId", "BundleName" });
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_descriptor = getDescriptor().getMessageTypes().get(8);
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_descriptor = getDescriptor().getMessageTypes().get(9);
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_descriptor, new String[] { "Success" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_descriptor = getDescriptor().getMessageTypes().get(10);
    // The name array is empty because GetVersionRequest has no fields. The table is still required
    // for reflective calls on the message.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_descriptor, new String[0]);
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_descriptor = getDescriptor().getMessageTypes().get(11);
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_descriptor, new String[] { "Version" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_descriptor = getDescriptor().getMessageTypes().get(12);
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_descriptor = getDescriptor().getMessageTypes().get(13);
    // Index 13 is the last message type. Adding a message after it needs a new pair of fields
    // above and another lookup here.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_descriptor, new String[] { "StartTime", "EndTime", "Status", "SosId", "ErrorMsg" });
  }
}

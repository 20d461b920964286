/*
 * Builds, once when the class is first loaded, the file descriptor parsed from the embedded
 * serialized data, then takes fourteen message types from it by position. Each message type gets a
 * Descriptor field and a reflection FieldAccessorTable field, and the table holds one camel-case
 * name per field of that message. All of this work happens in the static initializer, so nothing
 * can read a half-built field. Other classes in this package can read the package-private fields
 * directly. Callers outside the package go through getDescriptor, and calling it first forces that
 * initialization to finish.
 */
package com.vallalor.flow.orchestration.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Final, with only static members and a private constructor, so the class exists only for its
 * static state, and loading it is what runs the static initializer.
 */
public final class FlowOrchestrationServiceOuterClass {
  /**
   * Descriptor of the message type at position 0 in the parsed file. The field is package-private
   * and final, so it is assigned exactly once in the static block and is visible only within this
   * package.
   */
  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_descriptor;

  /**
   * Accessor table for the same message type. It stores camel-case field names, not methods: the
   * library later resolves getters and setters from these names when the table is first bound to
   * the message and builder classes.
   */
  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_fieldAccessorTable;

  /**
   * Descriptor at position 3. Like every descriptor field here, its value depends only on where
   * that message type sits in the serialized data, not on its name.
   */
  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_fieldAccessorTable;

  /**
   * Descriptor at position 7. Its accessor table carries the longest name list in this class,
   * fourteen entries.
   */
  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_fieldAccessorTable;

  /**
   * Descriptor at position 10. Its table is built from an empty name array, so reflection finds no
   * fields to access on it.
   */
  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_fieldAccessorTable;

  /**
   * Null until the first statement of the static block assigns it. Every later statement in that
   * block reads it through getDescriptor, so it must be set first.
   */
  private static Descriptors.FileDescriptor descriptor;

  /**
   * Blocks instantiation; every member is static.
   */
  private FlowOrchestrationServiceOuterClass() {}

  /**
   * Has an empty body, so the registry passed in is left unchanged. Generated callers can still
   * call it the same way as for files that do declare extensions.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(ExtensionRegistry registry) {
    // The cast picks the ExtensionRegistryLite overload. Without it, the call would resolve back
    // to this same method and recurse until the stack overflowed. The cast always succeeds because
    // ExtensionRegistry extends ExtensionRegistryLite.
    registerAllExtensions((ExtensionRegistryLite)registry);
  }

  public static Descriptors.FileDescriptor getDescriptor() {
    // Any outside caller triggers class initialization before this returns, so it gets the built
    // descriptor, never null.
    return descriptor;
  }

  static {
    // The pieces are joined in order into a single serialized descriptor, and the library maps
    // each char to one byte. Every escape must therefore stay byte-exact. A single altered or
    // reordered piece makes the parse fail, and class initialization fails with it.
    String[] descriptorData = {
      "\n\036FlowOrchestrationService.proto\022(com.va" +
      "llalor.flow.orchestration.protobuf\"+\n\030Ge" +
      "nerateFlowModelRequest\022\017\n\007flow_id\030\001 \001(\004\"" +
      "2\n\031GenerateFlowModelResponse\022\025\n\rmodel_da" +
      "ta_id\030\001 \001(\t\";\n\016RunFlowRequest\022\030\n\020flow_ru" +
      "n_spec_id\030\001 \001(\r\022\017\n\007task_id\030\002 \001(\r\"&\n\017RunF" +
      "lowResponse\022\023\n\013flow_run_id\030\001 \001(\t\".\n\027GetF" +
      "lowRunStatusRequest\022\023\n\013flow_run_id\030\001 \001(\t" +
      "\"\314\003\n\030GetFlowRunStatusResponse\022\023\n\013flow_ru" +
      "n_id\030\001 \001(\t\022\022\n\nstart_time\030\002 \001(\004\022\020\n\010end_ti",
      "me\030\003 \001(\004\022Y\n\006status\030\004 \001(\0162I.com.vallalor." +
      "flow.orchestration.protobuf.GetFlowRunSt" +
      "atusResponse.STATUS\022X\n\024output_node_statu" +
      "ses\030\005 \003(\0132:.com.vallalor.flow.orchestrat" +
      "ion.protobuf.OutputNodeStatus\022\021\n\terror_m" +
      "sg\030\006 \001(\t\022\034\n\024root_cause_error_msg\030\007 \001(\t\"\216" +
      "\001\n\006STATUS\022\017\n\013NOT_STARTED\020\000\022\022\n\016INITIALIZA" +
      "TION\020\001\022\r\n\tEXECUTION\020\002\022\030\n\024EXECUTION_PUBLI" +
      "SHING\020\003\022\016\n\nPUBLISHING\020\004\022\013\n\007SUCCESS\020\005\022\013\n\007" +
      "FAILURE\020\006\022\014\n\010CANCELED\020\007\"\203\003\n\020OutputNodeSt",
      "atus\022\026\n\016output_node_id\030\001 \001(\t\022\022\n\nstart_ti" +
      "me\030\002 \001(\004\022\020\n\010end_time\030\003 \001(\004\022Q\n\006status\030\004 \001" +
      "(\0162A.com.vallalor.flow.orchestration.pro" +
      "tobuf.OutputNodeStatus.STATUS\022\026\n\016rows_pr" +
      "ocessed\030\005 \001(\004\022F\n\006errors\030\006 \003(\01326.com.vall" +
      "alor.flow.orchestration.protobuf.FlowRun" +
      "Error\022\025\n\rdatasource_id\030\007 \001(\t\022\023\n\013datarole" +
      "_id\030\010 \001(\t\"R\n\006STATUS\022\017\n\013NOT_STARTED\020\000\022\r\n\t" +
      "EXECUTING\020\001\022\016\n\nPUBLISHING\020\002\022\013\n\007SUCCESS\020\003" +
      "\022\013\n\007FAILURE\020\004\"\345\002\n\014FlowRunError\022\022\n\nerror_",
      "type\030\001 \001(\t\022\025\n\rerror_message\030\002 \001(\t\022\033\n\023err" +
      "or_connection_id\030\003 \001(\t\022\035\n\025error_connecti" +
      "on_name\030\004 \001(\t\022\025\n\rerror_node_id\030\005 \001(\t\022\027\n\017" +
      "error_node_name\030\006 \001(\t\022\035\n\025error_exception" +
      "_class\030\007 \001(\t\022\031\n\021error_stack_trace\030\010 \001(\t\022" +
      "\034\n\024error_message_params\030\t \003(\t\022\024\n\014error_s" +
      "ource\030\n \001(\t\022\023\n\013status_code\030\013 \001(\005\022\022\n\nerro" +
      "r_code\030\014 \001(\005\022\022\n\nmessage_id\030\r \001(\t\022\023\n\013bund" +
      "le_name\030\016 \001(\t\"+\n\024CancelFlowRunRequest\022\023\n" +
      "\013flow_run_id\030\001 \001(\t\"(\n\025CancelFlowRunRespo",
      "nse\022\017\n\007success\030\001 \001(\010\"\023\n\021GetVersionReques" +
      "t\"%\n\022GetVersionResponse\022\017\n\007version\030\001 \001(\t" +
      "\";\n$GetAttachmentGenerationStatusRequest" +
      "\022\023\n\013flow_run_id\030\001 \001(\t\"\357\002\n%GetAttachmentG" +
      "enerationStatusResponse\022\022\n\nstart_time\030\001 " +
      "\001(\004\022\020\n\010end_time\030\002 \001(\004\022q\n\006status\030\003 \001(\0162a." +
      "com.vallalor.flow.orchestration.protobuf" +
      ".GetAttachmentGenerationStatusResponse.A" +
      "TTACHMENT_STATUS\022\016\n\006sos_id\030\004 \001(\t\022\021\n\terro" +
      "r_msg\030\005 \001(\t\"\211\001\n\021ATTACHMENT_STATUS\022\013\n\007UNK",
      "NOWN\020\000\022\032\n\026WAITING_ON_PARENT_FLOW\020\001\022\022\n\016RE" +
      "ADY_TO_START\020\002\022\017\n\013IN_PROGRESS\020\003\022\013\n\007SUCCE" +
      "SS\020\004\022\013\n\007FAILURE\020\005\022\014\n\010CANCELED\020\0062\265\007\n\030Flow" +
      "OrchestrationService\022~\n\007runFlow\0228.com.va" +
      "llalor.flow.orchestration.protobuf.RunFl" +
      "owRequest\0329.com.vallalor.flow.orchestrat" +
      "ion.protobuf.RunFlowResponse\022\231\001\n\020getFlow" +
      "RunStatus\022A.com.vallalor.flow.orchestrat" +
      "ion.protobuf.GetFlowRunStatusRequest\032B.c" +
      "om.vallalor.flow.orchestration.protobuf.",
      "GetFlowRunStatusResponse\022\220\001\n\rcancelFlowR" +
      "un\022>.com.vallalor.flow.orchestration.pro" +
      "tobuf.CancelFlowRunRequest\032?.com.vallalo" +
      "r.flow.orchestration.protobuf.CancelFlow" +
      "RunResponse\022\207\001\n\ngetVersion\022;.com.vallalo" +
      "r.flow.orchestration.protobuf.GetVersion" +
      "Request\032<.com.vallalor.flow.orchestratio" +
      "n.protobuf.GetVersionResponse\022\234\001\n\021genera" +
      "teFlowModel\022B.com.vallalor.flow.orchestr" +
      "ation.protobuf.GenerateFlowModelRequest\032",
      "C.com.vallalor.flow.orchestration.protob" +
      "uf.GenerateFlowModelResponse\022\300\001\n\035getAtta" +
      "chmentGenerationStatus\022N.com.vallalor.fl" +
      "ow.orchestration.protobuf.GetAttachmentG" +
      "enerationStatusRequest\032O.com.vallalor.fl" +
      "ow.orchestration.protobuf.GetAttachmentG" +
      "enerationStatusResponseB\005P\001\210\001\001b\006proto3"
    };
    // The empty dependency array means the data can resolve only types it defines itself. This
    // assignment must come before every getDescriptor() call below; otherwise those calls would
    // get null and throw NullPointerException.
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
    // Index 0 refers to the first message type in the order it appears in the data. If messages
    // there were reordered without renumbering these indices, each table would pair its names with
    // the wrong message.
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_descriptor = getDescriptor().getMessageTypes().get(0);
    // One name for the single field of this message type. The count of names must equal the
    // message's field count.
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelRequest_descriptor, new String[] { "FlowId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_descriptor = getDescriptor().getMessageTypes().get(1);
    // Same pattern at index 1: one descriptor, one name.
    internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GenerateFlowModelResponse_descriptor, new String[] { "ModelDataId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_descriptor = getDescriptor().getMessageTypes().get(2);
    // Names are matched to fields by position, not by spelling. For example, "FlowRunSpecId" binds
    // to the first field and "TaskId" to the second, and the accessors are then sought under
    // prefixed names such as getFlowRunSpecId and setTaskId.
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowRequest_descriptor, new String[] { "FlowRunSpecId", "TaskId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_descriptor = getDescriptor().getMessageTypes().get(3);
    // Index 3 with a single name. The same name appears in the tables at indices 4, 8 and 12, but
    // each table is bound only to its own descriptor, so there is no clash.
    internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_RunFlowResponse_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_descriptor = getDescriptor().getMessageTypes().get(4);
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusRequest_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor = getDescriptor().getMessageTypes().get(5);
    // Seven names for the message at index 5. Its field list must have exactly seven entries in
    // this same order, or the accessors will attach to the wrong fields.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor, new String[] { "FlowRunId", "StartTime", "EndTime", "Status", "OutputNodeStatuses", "ErrorMsg", "RootCauseErrorMsg" });
    internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_descriptor = getDescriptor().getMessageTypes().get(6);
    // Eight names for index 6. Both StartTime and EndTime also appear in the tables at 5 and 13,
    // and resolution stays separate per message class.
    internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_OutputNodeStatus_descriptor, new String[] { "OutputNodeId", "StartTime", "EndTime", "Status", "RowsProcessed", "Errors", "DatasourceId", "DataroleId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_descriptor = getDescriptor().getMessageTypes().get(7);
    // Fourteen names for index 7. Inserting or dropping one name here shifts every later name onto
    // the wrong field.
    internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_FlowRunError_descriptor, new String[] { "ErrorType", "ErrorMessage", "ErrorConnectionId", "ErrorConnectionName", "ErrorNodeId", "ErrorNodeName", "ErrorExceptionClass", "ErrorStackTrace", "ErrorMessageParams", "ErrorSource", "StatusCode", "ErrorCode", "MessageId", "BundleName" });
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_descriptor = getDescriptor().getMessageTypes().get(8);
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunRequest_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_descriptor = getDescriptor().getMessageTypes().get(9);
    // Index 9 with one name.
    internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_CancelFlowRunResponse_descriptor, new String[] { "Success" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_descriptor = getDescriptor().getMessageTypes().get(10);
    // An empty name array because this message type has no fields. The table still has to exist so
    // that reflection on the message works uniformly.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionRequest_descriptor, new String[0]);
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_descriptor = getDescriptor().getMessageTypes().get(11);
    // Index 11 with one name.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetVersionResponse_descriptor, new String[] { "Version" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_descriptor = getDescriptor().getMessageTypes().get(12);
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusRequest_descriptor, new String[] { "FlowRunId" });
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_descriptor = getDescriptor().getMessageTypes().get(13);
    // Index 13 is the last one taken, so the parsed data must hold at least fourteen message
    // types. Otherwise get throws IndexOutOfBoundsException and class initialization fails.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_vallalor_flow_orchestration_protobuf_GetAttachmentGenerationStatusResponse_descriptor, new String[] { "StartTime", "EndTime", "Status", "SosId", "ErrorMsg" });
  }
}

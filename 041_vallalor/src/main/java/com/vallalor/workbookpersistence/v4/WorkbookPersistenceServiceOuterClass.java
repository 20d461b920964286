/*
 * Holds the protobuf file descriptor for the workbook persistence messages and service, rebuilt
 * when the class loads from serialized descriptor strings. It also holds, for each message type, a
 * descriptor and a reflection accessor table. The static initializer builds the file descriptor
 * against its Timestamp dependency, then picks each message type by position and pairs it with the
 * camel-case names that FieldAccessorTable uses to find accessors. getDescriptor is what the gRPC
 * class's schema suppliers read.
 */
package com.vallalor.workbookpersistence.v4;

public final class WorkbookPersistenceServiceOuterClass {
  private WorkbookPersistenceServiceOuterClass() {}
  /**
   * The body is empty, so registering with either registry type adds nothing.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The upcast selects the ExtensionRegistryLite overload; without it this call would resolve to
    // the same method and recurse forever.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Descriptor and accessor-table pairs, one per message type including nested ones; each is
   * assigned exactly once in the static block.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_ExtractsList_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_workbookpersistence_v4_ContainerData_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_ContainerData_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_StoreRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_workbookpersistence_v4_StoreResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_StoreResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // Set by the static initializer, which runs before any caller outside this class can reach
    // this method.
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across several literals; internalBuildGeneratedFileFrom
    // joins the pieces and parses them as one file descriptor.
    String[] descriptorData = {
      "\n;tableau/publishing/grpc/v1/WorkbookPer" +
      "sistenceService.proto\022\036tableau.workbookp" +
      "ersistence.v4\032\037google/protobuf/timestamp" +
      ".proto\"\234\002\n\014ExtractsList\022N\n\010extracts\030\001 \003(" +
      "\0132<.tableau.workbookpersistence.v4.Extra" +
      "ctsList.ExtractListItem\032\201\001\n\017ExtractListI" +
      "tem\022F\n\004type\030\001 \001(\01628.tableau.workbookpers" +
      "istence.v4.ExtractsList.ExtractType\022\024\n\014e" +
      "xtract_guid\030\003 \001(\tJ\004\010\002\020\003R\nextract_id\"8\n\013E" +
      "xtractType\022\013\n\007UNKNOWN\020\000\022\010\n\004FILE\020\001\022\007\n\003TDE",
      "\020\002\022\t\n\005HYPER\020\003\"\267\001\n\rContainerData\022I\n\004type\030" +
      "\001 \001(\0162;.tableau.workbookpersistence.v4.C" +
      "ontainerData.ContainerType\022\034\n\024container_" +
      "identifier\030\002 \001(\t\"=\n\rContainerType\022\013\n\007UNK" +
      "NOWN\020\000\022\013\n\007PROJECT\020\001\022\022\n\016PERSONAL_SPACE\020\002\"" +
      "\332\004\n\014StoreRequest\022I\n\010metadata\030\001 \001(\01325.tab" +
      "leau.workbookpersistence.v4.StoreRequest" +
      ".MetadataH\000\022\024\n\ncheckpoint\030\002 \001(\014H\000\032\337\003\n\010Me" +
      "tadata\022\033\n\023parent_content_luid\030\001 \001(\t\022\037\n\027p" +
      "arent_content_revision\030\002 \001(\005\022?\n\033checkpoi",
      "nt_produced_at_time\030\003 \001(\0132\032.google.proto" +
      "buf.Timestamp\022\036\n\026checkpoint_producer_id\030" +
      "\004 \001(\t\022\033\n\023checkpoint_metadata\030\005 \001(\t\022K\n\021ch" +
      "eckpoint_format\030\006 \001(\01620.tableau.workbook" +
      "persistence.v4.CheckpointFormat\022C\n\rextra" +
      "cts_list\030\007 \001(\0132,.tableau.workbookpersist" +
      "ence.v4.ExtractsList\022C\n\rworkbook_type\030\010 " +
      "\001(\0162,.tableau.workbookpersistence.v4.Wor" +
      "kbookType\022@\n\tcontainer\030\t \001(\0132-.tableau.w" +
      "orkbookpersistence.v4.ContainerDataB\007\n\005U",
      "nion\"2\n\rStoreResponse\022!\n\031workbook_persis" +
      "tence_luid\030\001 \001(\t\"\256\003\n\021WorkbookPersisted\022!" +
      "\n\031workbook_persistence_luid\030\001 \001(\t\022\020\n\010rev" +
      "ision\030\002 \001(\005\022\023\n\013author_luid\030\003 \001(\t\022\021\n\tsite" +
      "_luid\030\004 \001(\t\022\033\n\023parent_content_luid\030\005 \001(\t" +
      "\022\037\n\027parent_content_revision\030\006 \001(\005\022:\n\026che" +
      "ckpoint_produced_at\030\007 \001(\0132\032.google.proto" +
      "buf.Timestamp\022\036\n\026checkpoint_producer_id\030" +
      "\010 \001(\t\022\033\n\023checkpoint_metadata\030\t \001(\t\022C\n\rwo" +
      "rkbook_type\030\n \001(\0162,.tableau.workbookpers",
      "istence.v4.WorkbookType\022@\n\tcontainer\030\013 \001" +
      "(\0132-.tableau.workbookpersistence.v4.Cont" +
      "ainerData*a\n\020CheckpointFormat\022\013\n\007UNKNOWN" +
      "\020\000\022 \n\034PORTABLE_SESSIONS_CHECKPOINT\020\001\022\036\n\032" +
      "COMPRESSED_CHECKPOINT_ZLIB\020\002*L\n\014Workbook" +
      "Type\022\034\n\030PUBLISHED_WORKBOOK_DRAFT\020\000\022\036\n\032UN" +
      "PUBLISHED_WORKBOOK_DRAFT\020\0012\206\001\n\032WorkbookP" +
      "ersistenceService\022h\n\005Store\022,.tableau.wor" +
      "kbookpersistence.v4.StoreRequest\032-.table" +
      "au.workbookpersistence.v4.StoreResponse\"",
      "\000(\001B\'\n#com.vallalor.workbookpersistence." +
      "v4P\001b\006proto3"
    };
    // The dependency array must hold the descriptors this file imports, here Timestamp's, so
    // fields of that type can be resolved while the file is built.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.TimestampProto.getDescriptor(),
        });
    // Top-level messages are taken by declaration position; the indexes 0 to 4 below must follow
    // that order, or descriptors get paired with the wrong accessor names.
    internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Each name, such as "Extracts", is the camel-case stem reflection uses to find that message's
    // accessor methods.
    internal_static_tableau_workbookpersistence_v4_ExtractsList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor,
        new String[] { "Extracts", });
    // The nested message comes from its parent's nested-type list, not the file's top-level list.
    internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_descriptor =
      internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor.getNestedTypes().get(0);
    internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_descriptor,
        new String[] { "Type", "ExtractGuid", });
    internal_static_tableau_workbookpersistence_v4_ContainerData_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_tableau_workbookpersistence_v4_ContainerData_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_workbookpersistence_v4_ContainerData_descriptor,
        new String[] { "Type", "ContainerIdentifier", });
    internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_tableau_workbookpersistence_v4_StoreRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor,
        new String[] { "Metadata", "Checkpoint", "Union", });
    internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_descriptor =
      internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor.getNestedTypes().get(0);
    // Nine names for the nested Metadata message, in the same order as its fields; a schema change
    // means changing this list in step.
    internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_descriptor,
        new String[] { "ParentContentLuid", "ParentContentRevision", "CheckpointProducedAtTime", "CheckpointProducerId", "CheckpointMetadata", "CheckpointFormat", "ExtractsList", "WorkbookType", "Container", });
    internal_static_tableau_workbookpersistence_v4_StoreResponse_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_tableau_workbookpersistence_v4_StoreResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_workbookpersistence_v4_StoreResponse_descriptor,
        new String[] { "WorkbookPersistenceLuid", });
    // Index 4 is the last top-level message used here; its table lists eleven accessor names.
    internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_descriptor,
        new String[] { "WorkbookPersistenceLuid", "Revision", "AuthorLuid", "SiteLuid", "ParentContentLuid", "ParentContentRevision", "CheckpointProducedAt", "CheckpointProducerId", "CheckpointMetadata", "WorkbookType", "Container", });
    // Touches TimestampProto's descriptor again so that class is initialized along with this one.
    com.google.protobuf.TimestampProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}

/*
 * Holds the protobuf file descriptor for the workbook persistence v4 messages and service, plus
 * one descriptor and one field accessor table for each message type and nested message type. All
 * of it is built once, in the static initializer, when the class is first initialized. That block
 * parses the serialized descriptor against the Empty and Timestamp descriptors. It then takes each
 * message descriptor by its position in the file, and each nested one by its position inside its
 * parent. Each descriptor is paired with the property names that reflective field access uses. The
 * fields are package-private so other classes in the package can read them, and getDescriptor
 * exposes the file descriptor to everyone else.
 */
package com.vallalor.workbookpersistence.v4;

public final class WorkbookPersistenceServiceOuterClass {
  /**
   * The private constructor means no instance can exist; every member is static, and all state is
   * set by class initialization.
   */
  private WorkbookPersistenceServiceOuterClass() {}

  /**
   * The body is empty, so the registry is left exactly as it was passed in; this file contributes
   * no extensions to register.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
    // The cast is what selects the lite overload above; without it, overload resolution would pick
    // this same method again and recurse until the stack overflows. Both overloads therefore
    // behave the same: neither changes the registry.
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Each message type gets a pair of fields, its descriptor and its accessor table. They are
   * static final, so each is assigned exactly once, in the static block below. Because they are
   * package-private rather than private, renaming or removing one affects any class in the package
   * that reads it.
   */
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_ExtractsList_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_ContainerData_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_ContainerData_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_StoreRequest_fieldAccessorTable;
  /**
   * Descriptor for StoreRequest's nested Metadata type, which carries the parent content,
   * checkpoint, extract, workbook type and container details.
   */
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_StoreResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_StoreResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_RetrieveRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_RetrieveRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_RetrieveResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_RetrieveResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_FindRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_FindRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_FindResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_FindResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_DeleteRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_DeleteRequest_fieldAccessorTable;
  /**
   * Descriptor for the response listing snapshot identifiers; its single nested type holds one
   * snapshot id and one site id per entry.
   */
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_SosItemIdentifier_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_SosItemIdentifier_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_fieldAccessorTable;
  /**
   * Descriptor for the paged extract query; the request's accessor names show type, offset and
   * limit properties.
   */
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_GetAllExtractsItem_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_GetAllExtractsItem_fieldAccessorTable;

  /**
   * Returns the parsed file descriptor. Calling any static method first runs the static block, so
   * a caller outside class initialization always receives the descriptor built there.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Not final, because it is assigned inside the static block. It is written once, by the first
   * statement of that block, and read by every later lookup in the same block.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // The chunks are concatenated in array order before parsing, so a split point between elements
    // carries no meaning. Only the total character sequence matters, and each character stands for
    // one byte of the serialized descriptor, so editing any character by hand corrupts the whole
    // file.
    java.lang.String[] descriptorData = {
      "\n;tableau/publishing/grpc/v1/WorkbookPer" +
      "sistenceService.proto\022\036tableau.workbookp" +
      "ersistence.v4\032\033google/protobuf/empty.pro" +
      "to\032\037google/protobuf/timestamp.proto\"\234\002\n\014" +
      "ExtractsList\022N\n\010extracts\030\001 \003(\0132<.tableau" +
      ".workbookpersistence.v4.ExtractsList.Ext" +
      "ractListItem\032\201\001\n\017ExtractListItem\022F\n\004type" +
      "\030\001 \001(\01628.tableau.workbookpersistence.v4." +
      "ExtractsList.ExtractType\022\024\n\014extract_guid" +
      "\030\003 \001(\tJ\004\010\002\020\003R\nextract_id\"8\n\013ExtractType\022",
      "\013\n\007UNKNOWN\020\000\022\010\n\004FILE\020\001\022\007\n\003TDE\020\002\022\t\n\005HYPER" +
      "\020\003\"\267\001\n\rContainerData\022I\n\004type\030\001 \001(\0162;.tab" +
      "leau.workbookpersistence.v4.ContainerDat" +
      "a.ContainerType\022\034\n\024container_identifier\030" +
      "\002 \001(\t\"=\n\rContainerType\022\013\n\007UNKNOWN\020\000\022\013\n\007P" +
      "ROJECT\020\001\022\022\n\016PERSONAL_SPACE\020\002\"\332\004\n\014StoreRe" +
      "quest\022I\n\010metadata\030\001 \001(\01325.tableau.workbo" +
      "okpersistence.v4.StoreRequest.MetadataH\000" +
      "\022\024\n\ncheckpoint\030\002 \001(\014H\000\032\337\003\n\010Metadata\022\033\n\023p" +
      "arent_content_luid\030\001 \001(\t\022\037\n\027parent_conte",
      "nt_revision\030\002 \001(\005\022?\n\033checkpoint_produced" +
      "_at_time\030\003 \001(\0132\032.google.protobuf.Timesta" +
      "mp\022\036\n\026checkpoint_producer_id\030\004 \001(\t\022\033\n\023ch" +
      "eckpoint_metadata\030\005 \001(\t\022K\n\021checkpoint_fo" +
      "rmat\030\006 \001(\01620.tableau.workbookpersistence" +
      ".v4.CheckpointFormat\022C\n\rextracts_list\030\007 " +
      "\001(\0132,.tableau.workbookpersistence.v4.Ext" +
      "ractsList\022C\n\rworkbook_type\030\010 \001(\0162,.table" +
      "au.workbookpersistence.v4.WorkbookType\022@" +
      "\n\tcontainer\030\t \001(\0132-.tableau.workbookpers",
      "istence.v4.ContainerDataB\007\n\005Union\"2\n\rSto" +
      "reResponse\022!\n\031workbook_persistence_luid\030" +
      "\001 \001(\t\"s\n\017RetrieveRequest\022\033\n\023parent_conte" +
      "nt_luid\030\001 \001(\t\022C\n\rworkbook_type\030\002 \001(\0162,.t" +
      "ableau.workbookpersistence.v4.WorkbookTy" +
      "pe\"\307\001\n\020RetrieveResponse\022\024\n\ncheckpoint\030\001 " +
      "\001(\014H\000\022M\n\021checkpoint_format\030\002 \001(\01620.table" +
      "au.workbookpersistence.v4.CheckpointForm" +
      "atH\000\022E\n\rextracts_list\030\003 \001(\0132,.tableau.wo" +
      "rkbookpersistence.v4.ExtractsListH\000B\007\n\005U",
      "nion\"o\n\013FindRequest\022\033\n\023parent_content_lu" +
      "id\030\001 \001(\t\022C\n\rworkbook_type\030\002 \001(\0162,.tablea" +
      "u.workbookpersistence.v4.WorkbookType\"\377\001" +
      "\n\014FindResponse\022!\n\031workbook_persistence_l" +
      "uid\030\001 \001(\t\022\020\n\010revision\030\002 \001(\005\022\033\n\023parent_co" +
      "ntent_luid\030\003 \001(\t\022\037\n\027parent_content_revis" +
      "ion\030\004 \001(\005\022?\n\033checkpoint_produced_at_time" +
      "\030\005 \001(\0132\032.google.protobuf.Timestamp\022\036\n\026ch" +
      "eckpoint_producer_id\030\006 \001(\t\022\033\n\023checkpoint" +
      "_metadata\030\007 \001(\t\"2\n\rDeleteRequest\022!\n\031work",
      "book_persistence_luid\030\001 \001(\t\"\321\001\n\034GetAllSn" +
      "apshotSosIdsResponse\022l\n\024sos_item_identif" +
      "iers\030\001 \003(\0132N.tableau.workbookpersistence" +
      ".v4.GetAllSnapshotSosIdsResponse.SosItem" +
      "Identifier\032C\n\021SosItemIdentifier\022\033\n\023wps_s" +
      "napshot_sos_id\030\001 \001(\t\022\021\n\tsite_luid\030\002 \001(\t\"" +
      "\256\003\n\021WorkbookPersisted\022!\n\031workbook_persis" +
      "tence_luid\030\001 \001(\t\022\020\n\010revision\030\002 \001(\005\022\023\n\013au" +
      "thor_luid\030\003 \001(\t\022\021\n\tsite_luid\030\004 \001(\t\022\033\n\023pa" +
      "rent_content_luid\030\005 \001(\t\022\037\n\027parent_conten",
      "t_revision\030\006 \001(\005\022:\n\026checkpoint_produced_" +
      "at\030\007 \001(\0132\032.google.protobuf.Timestamp\022\036\n\026" +
      "checkpoint_producer_id\030\010 \001(\t\022\033\n\023checkpoi" +
      "nt_metadata\030\t \001(\t\022C\n\rworkbook_type\030\n \001(\016" +
      "2,.tableau.workbookpersistence.v4.Workbo" +
      "okType\022@\n\tcontainer\030\013 \001(\0132-.tableau.work" +
      "bookpersistence.v4.ContainerData\"\204\001\n\033Get" +
      "AllExtractsByTypeRequest\022F\n\004type\030\001 \001(\01628" +
      ".tableau.workbookpersistence.v4.Extracts" +
      "List.ExtractType\022\016\n\006offset\030\002 \001(\005\022\r\n\005limi",
      "t\030\003 \001(\005\"\230\002\n\034GetAllExtractsByTypeResponse" +
      "\022F\n\004type\030\001 \001(\01628.tableau.workbookpersist" +
      "ence.v4.ExtractsList.ExtractType\022a\n\010extr" +
      "acts\030\002 \003(\0132O.tableau.workbookpersistence" +
      ".v4.GetAllExtractsByTypeResponse.GetAllE" +
      "xtractsItem\022\016\n\006max_id\030\003 \001(\005\032=\n\022GetAllExt" +
      "ractsItem\022\024\n\014extract_guid\030\001 \001(\t\022\021\n\tsite_" +
      "luid\030\002 \001(\t*a\n\020CheckpointFormat\022\013\n\007UNKNOW" +
      "N\020\000\022 \n\034PORTABLE_SESSIONS_CHECKPOINT\020\001\022\036\n" +
      "\032COMPRESSED_CHECKPOINT_ZLIB\020\002*L\n\014Workboo",
      "kType\022\034\n\030PUBLISHED_WORKBOOK_DRAFT\020\000\022\036\n\032U" +
      "NPUBLISHED_WORKBOOK_DRAFT\020\0012\276\005\n\032Workbook" +
      "PersistenceService\022h\n\005Store\022,.tableau.wo" +
      "rkbookpersistence.v4.StoreRequest\032-.tabl" +
      "eau.workbookpersistence.v4.StoreResponse" +
      "\"\000(\001\022q\n\010Retrieve\022/.tableau.workbookpersi" +
      "stence.v4.RetrieveRequest\0320.tableau.work" +
      "bookpersistence.v4.RetrieveResponse\"\0000\001\022" +
      "c\n\004Find\022+.tableau.workbookpersistence.v4" +
      ".FindRequest\032,.tableau.workbookpersisten",
      "ce.v4.FindResponse\"\000\022Q\n\006Delete\022-.tableau" +
      ".workbookpersistence.v4.DeleteRequest\032\026." +
      "google.protobuf.Empty\"\000\022p\n\024GetAllSnapsho" +
      "tSosIds\022\026.google.protobuf.Empty\032<.tablea" +
      "u.workbookpersistence.v4.GetAllSnapshotS" +
      "osIdsResponse\"\0000\001\022\230\001\n\031GetAllExtractsByTy" +
      "pePaged\022;.tableau.workbookpersistence.v4" +
      ".GetAllExtractsByTypeRequest\032<.tableau.w" +
      "orkbookpersistence.v4.GetAllExtractsByTy" +
      "peResponse\"\000B\'\n#com.vallalor.workbookper",
      "sistence.v4P\001b\006proto3"
    };
    // This must run before anything else in the block: every later statement calls
    // getDescriptor(), which would return null and throw before this assignment. The dependency
    // array supplies the descriptors for types that the data refers to by name. If a referenced
    // dependency were missing, building the file would fail and the class would not initialize.
    descriptor =
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
              com.google.protobuf.EmptyProto.getDescriptor(),
              com.google.protobuf.TimestampProto.getDescriptor(),
            });
    // Position 0 in the file's message list. Every top-level lookup below uses a fixed index that
    // follows the declaration order in the serialized data. A wrong index does not fail; it
    // silently pairs one message's name with another's descriptor.
    internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // Each accessor table holds the descriptor and the camel-case property names. The names are
    // resolved to accessor methods only later, when the table is bound to the message and builder
    // classes, so a mismatch surfaces at that point rather than here.
    internal_static_tableau_workbookpersistence_v4_ExtractsList_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor,
            new java.lang.String[] {
              "Extracts",
            });
    // Nested types are indexed within their parent, so index 0 here is the first type declared
    // inside ExtractsList, not the first message in the file.
    internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_descriptor =
        internal_static_tableau_workbookpersistence_v4_ExtractsList_descriptor
            .getNestedTypes()
            .get(0);
    // Names are listed in field declaration order: the item's type enum comes first and its
    // extract guid second. Reordering them would pair a name with the wrong field.
    internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_ExtractsList_ExtractListItem_descriptor,
            new java.lang.String[] {
              "Type", "ExtractGuid",
            });
    // ContainerData is the second top-level message, index 1. Its table names a type and an
    // identifier, matching the container type enum and container id.
    internal_static_tableau_workbookpersistence_v4_ContainerData_descriptor =
        getDescriptor().getMessageTypes().get(1);
    internal_static_tableau_workbookpersistence_v4_ContainerData_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_ContainerData_descriptor,
            new java.lang.String[] {
              "Type", "ContainerIdentifier",
            });
    // StoreRequest sits at top-level index 2; its Metadata type is reached below through this
    // descriptor's nested types.
    internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor =
        getDescriptor().getMessageTypes().get(2);
    // After the two field names comes "Union", the name of the oneof that holds them. Oneof names
    // follow the field names, so a request carries either metadata or a checkpoint payload, never
    // both at once.
    internal_static_tableau_workbookpersistence_v4_StoreRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor,
            new java.lang.String[] {
              "Metadata", "Checkpoint", "Union",
            });
    // Metadata is StoreRequest's only nested type, so index 0 within that parent.
    internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_descriptor =
        internal_static_tableau_workbookpersistence_v4_StoreRequest_descriptor
            .getNestedTypes()
            .get(0);
    // There are nine names, one per Metadata field, in declaration order. Adding a field to the
    // message means inserting its name at the matching position, or the accessors shift by one.
    internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_StoreRequest_Metadata_descriptor,
            new java.lang.String[] {
              "ParentContentLuid",
              "ParentContentRevision",
              "CheckpointProducedAtTime",
              "CheckpointProducerId",
              "CheckpointMetadata",
              "CheckpointFormat",
              "ExtractsList",
              "WorkbookType",
              "Container",
            });
    // StoreResponse, index 3, carries a single persistence id in its table, naming what a store
    // produced.
    internal_static_tableau_workbookpersistence_v4_StoreResponse_descriptor =
        getDescriptor().getMessageTypes().get(3);
    internal_static_tableau_workbookpersistence_v4_StoreResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_StoreResponse_descriptor,
            new java.lang.String[] {
              "WorkbookPersistenceLuid",
            });
    // RetrieveRequest, index 4, looks up by parent content id and workbook type; FindRequest at
    // index 6 has the same two names.
    internal_static_tableau_workbookpersistence_v4_RetrieveRequest_descriptor =
        getDescriptor().getMessageTypes().get(4);
    internal_static_tableau_workbookpersistence_v4_RetrieveRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_RetrieveRequest_descriptor,
            new java.lang.String[] {
              "ParentContentLuid", "WorkbookType",
            });
    // RetrieveResponse sits at index 5.
    internal_static_tableau_workbookpersistence_v4_RetrieveResponse_descriptor =
        getDescriptor().getMessageTypes().get(5);
    // As with StoreRequest, the trailing "Union" names the oneof that the three preceding fields
    // belong to. Each response therefore carries one of a checkpoint chunk, a checkpoint format or
    // an extracts list.
    internal_static_tableau_workbookpersistence_v4_RetrieveResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_RetrieveResponse_descriptor,
            new java.lang.String[] {
              "Checkpoint", "CheckpointFormat", "ExtractsList", "Union",
            });
    // FindRequest, index 6, keys its lookup on the same parent content id and workbook type pair
    // as RetrieveRequest.
    internal_static_tableau_workbookpersistence_v4_FindRequest_descriptor =
        getDescriptor().getMessageTypes().get(6);
    internal_static_tableau_workbookpersistence_v4_FindRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_FindRequest_descriptor,
            new java.lang.String[] {
              "ParentContentLuid", "WorkbookType",
            });
    // FindResponse, index 7, returns the persistence id and revision together with the parent
    // content and checkpoint details. It has no oneof, so no extra name is appended.
    internal_static_tableau_workbookpersistence_v4_FindResponse_descriptor =
        getDescriptor().getMessageTypes().get(7);
    internal_static_tableau_workbookpersistence_v4_FindResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_FindResponse_descriptor,
            new java.lang.String[] {
              "WorkbookPersistenceLuid",
              "Revision",
              "ParentContentLuid",
              "ParentContentRevision",
              "CheckpointProducedAtTime",
              "CheckpointProducerId",
              "CheckpointMetadata",
            });
    // DeleteRequest, index 8, identifies its target only by the persistence id that a
    // StoreResponse returns.
    internal_static_tableau_workbookpersistence_v4_DeleteRequest_descriptor =
        getDescriptor().getMessageTypes().get(8);
    internal_static_tableau_workbookpersistence_v4_DeleteRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_DeleteRequest_descriptor,
            new java.lang.String[] {
              "WorkbookPersistenceLuid",
            });
    // Index 9; its table has one repeated property whose elements come from the nested type looked
    // up next.
    internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_descriptor =
        getDescriptor().getMessageTypes().get(9);
    internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_descriptor,
            new java.lang.String[] {
              "SosItemIdentifiers",
            });
    // The first nested type inside the snapshot ids response, so it must be read only after the
    // parent descriptor above has been assigned.
    internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_SosItemIdentifier_descriptor =
        internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_descriptor
            .getNestedTypes()
            .get(0);
    // Each entry exposes a snapshot id and a site id, in that order.
    internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_SosItemIdentifier_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_GetAllSnapshotSosIdsResponse_SosItemIdentifier_descriptor,
            new java.lang.String[] {
              "WpsSnapshotSosId", "SiteLuid",
            });
    // WorkbookPersisted, index 10, is not among the request or response pairs above. Its eleven
    // names combine the persistence id and revision, the author, site and parent content ids, the
    // checkpoint details, the workbook type and the container.
    internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_descriptor =
        getDescriptor().getMessageTypes().get(10);
    internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_WorkbookPersisted_descriptor,
            new java.lang.String[] {
              "WorkbookPersistenceLuid",
              "Revision",
              "AuthorLuid",
              "SiteLuid",
              "ParentContentLuid",
              "ParentContentRevision",
              "CheckpointProducedAt",
              "CheckpointProducerId",
              "CheckpointMetadata",
              "WorkbookType",
              "Container",
            });
    // Index 11. Offset and limit are plain integer fields, so unset values read as zero, and the
    // table imposes no range on either.
    internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeRequest_descriptor =
        getDescriptor().getMessageTypes().get(11);
    internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeRequest_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeRequest_descriptor,
            new java.lang.String[] {
              "Type", "Offset", "Limit",
            });
    // Index 12 is the last top-level message; its table pairs the requested type with the returned
    // extracts and a max id.
    internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_descriptor =
        getDescriptor().getMessageTypes().get(12);
    internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_descriptor,
            new java.lang.String[] {
              "Type", "Extracts", "MaxId",
            });
    // The only nested type of the paged extracts response, holding one element of its repeated
    // extracts property.
    internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_GetAllExtractsItem_descriptor =
        internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_descriptor
            .getNestedTypes()
            .get(0);
    // Each extract element exposes its guid and the site it belongs to.
    internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_GetAllExtractsItem_fieldAccessorTable =
        new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_tableau_workbookpersistence_v4_GetAllExtractsByTypeResponse_GetAllExtractsItem_descriptor,
            new java.lang.String[] {
              "ExtractGuid", "SiteLuid",
            });
    // The returned values are discarded; these two calls only touch the dependency classes so that
    // their own static initialization has completed by the time this block finishes.
    com.google.protobuf.EmptyProto.getDescriptor();
    com.google.protobuf.TimestampProto.getDescriptor();
  }
}

/*
 * Holds the protobuf file descriptor for the HealthKit service schema and the reflection tables
 * the message classes use to read and write fields. When the class loads, its static initializer
 * parses the serialized descriptor once. It then takes each message type by position and pairs it
 * with a FieldAccessorTable that names its fields. HealthKitServiceGrpc reaches this schema
 * through getDescriptor to resolve its service and method descriptors.
 */
package com.vallalor.sass.healthkit.v1;

public final class HealthKitServiceProto {
  private HealthKitServiceProto() {}
  /**
   * The body is empty, so registering adds nothing and callers may invoke it unconditionally.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Widens the full registry to its Lite type and delegates, so both entry points behave the same.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * These package-private fields are visible to the message classes in this package and are
   * assigned once in the static block below.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_fieldAccessorTable;

  /**
   * Any call first triggers class initialization, so the returned descriptor is already built by
   * the static block.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * The field is not final but is written only in the static initializer.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split into string chunks that the parse below joins back
    // together; editing any chunk changes the parsed schema.
    java.lang.String[] descriptorData = {
      "\n5com/vallalor/sass/healthkit/v1/HealthK" +
      "itService.proto\022\036com.vallalor.sass.healt" +
      "hkit.v1\"\352\001\n\027TransactionBatchRequest\022\024\n\014s" +
      "ervice_name\030\001 \001(\t\022\020\n\010pod_name\030\002 \001(\t\022\036\n\026b" +
      "atch_timestamp_millis\030\003 \001(\003\022\031\n\021transacti" +
      "on_count\030\004 \001(\005\022!\n\031dropped_transaction_co" +
      "unt\030\005 \001(\005\022I\n\014transactions\030\006 \003(\01323.com.va" +
      "llalor.sass.healthkit.v1.TransactionMeta" +
      "data\"=\n\030TransactionBatchResponse\022!\n\031unkn" +
      "own_code_stack_hashes\030\001 \003(\003\"\256\004\n\023Transact" +
      "ionMetadata\022\030\n\020transaction_guid\030\001 \001(\t\022\030\n" +
      "\020application_name\030\002 \001(\t\022%\n\035transaction_s" +
      "tart_time_millis\030\003 \001(\003\022\"\n\032transaction_du" +
      "ration_nanos\030\004 \001(\003\022\023\n\013query_count\030\005 \001(\005\022" +
      "\017\n\007user_id\030\006 \001(\005\022\021\n\tuser_luid\030\007 \001(\t\022\017\n\007s" +
      "ite_id\030\010 \001(\005\022\021\n\tsite_luid\030\t \001(\t\022<\n\nuser_" +
      "types\030\n \003(\0162(.com.vallalor.sass.healthki" +
      "t.v1.UserType\022\022\n\nsession_id\030\013 \001(\t\022B\n\rses" +
      "sion_types\030\014 \003(\0162+.com.vallalor.sass.hea" +
      "lthkit.v1.SessionType\022\022\n\nrequest_id\030\r \001(" +
      "\t\022\027\n\017code_stack_hash\030\016 \001(\003\022\022\n\ncode_stack" +
      "\030\017 \001(\t\022\025\n\rapi_call_name\030\020 \001(\t\022M\n\022transac" +
      "tion_status\030\021 \001(\01621.com.vallalor.sass.he" +
      "althkit.v1.TransactionStatus*y\n\021Transact" +
      "ionStatus\022\036\n\032TRANSACTION_STATUS_UNKNOWN\020" +
      "\000\022 \n\034TRANSACTION_STATUS_COMMITTED\020\001\022\"\n\036T" +
      "RANSACTION_STATUS_ROLLED_BACK\020\002*A\n\013Sessi" +
      "onType\022\030\n\024SESSION_TYPE_UNKNOWN\020\000\022\030\n\024SESS" +
      "ION_TYPE_TRUSTED\020\001*\220\001\n\010UserType\022\025\n\021USER_" +
      "TYPE_UNKNOWN\020\000\022\032\n\026USER_TYPE_SYSTEM_ADMIN" +
      "\020\001\022\030\n\024USER_TYPE_SITE_ADMIN\020\002\022\"\n\036USER_TYP" +
      "E_SERVICE_PROCESS_USER\020\003\022\023\n\017USER_TYPE_GU" +
      "EST\020\0042\240\001\n\020HealthKitService\022\213\001\n\026SubmitTra" +
      "nsactionBatch\0227.com.vallalor.sass.health" +
      "kit.v1.TransactionBatchRequest\0328.com.val" +
      "lalor.sass.healthkit.v1.TransactionBatch" +
      "ResponseB9\n\036com.vallalor.sass.healthkit." +
      "v1B\025HealthKitServiceProtoP\001b\006proto3"
    };
    // The empty dependency array means the descriptor is built without reference to any other
    // proto file.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Indexes 0, 1 and 2 follow the order of message declarations in the descriptor, so reordering
    // messages in the schema shifts these lookups.
    internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are camel-case field names, in field-number order, that the table uses to find
    // accessors by reflection; for example, "ServiceName" resolves to getServiceName and
    // setServiceName.
    internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_descriptor,
        new java.lang.String[] { "ServiceName", "PodName", "BatchTimestampMillis", "TransactionCount", "DroppedTransactionCount", "Transactions", });
    internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // There is one entry, for the response's single field.
    internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_descriptor,
        new java.lang.String[] { "UnknownCodeStackHashes", });
    internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // There are seventeen entries, one for each TransactionMetadata field in declaration order,
    // and every field in the descriptor needs an entry at its position.
    internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_descriptor,
        new java.lang.String[] { "TransactionGuid", "ApplicationName", "TransactionStartTimeMillis", "TransactionDurationNanos", "QueryCount", "UserId", "UserLuid", "SiteId", "SiteLuid", "UserTypes", "SessionId", "SessionTypes", "RequestId", "CodeStackHash", "CodeStack", "ApiCallName", "TransactionStatus", });
  }


  // @@protoc_insertion_point(outer_class_scope)
}

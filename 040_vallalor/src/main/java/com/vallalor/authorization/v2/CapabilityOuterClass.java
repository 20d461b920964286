package com.vallalor.authorization.v2;

/**
 * Holds the file descriptor that Capability.getDescriptor reads. It cannot be instantiated.
 */
public final class CapabilityOuterClass {
  private CapabilityOuterClass() {}
  /**
   * Has an empty body because this file declares no extensions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast selects the Lite overload. Without it, the call would resolve to this same method
    // and recurse without end.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned only once, in the static initializer below, before any caller can read it.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor bytes, written as string escapes and split across concatenated
    // literals. They must be kept byte-for-byte and in the same order, or parsing fails or
    // describes different values.
    String[] descriptorData = {
      "\n)tableau/authorization/v2/Capability.p" +
      "roto\022\030tableau.authorization.v2*\336\007\n\nCapa" +
      "bility\022\010\n\004READ\020\000\022\t\n\005WRITE\020\001\022\n\n\006FILTER\020\002" +
      "\022\013\n\007EXCLUDE\020\003\022\r\n\tKEEP_ONLY\020\004\022\017\n\013ADD_COM" +
      "MENT\020\005\022\021\n\rVIEW_COMMENTS\020\006\022\021\n\rADMINISTRA" +
      "TOR\020\007\022\021\n\rCREATE_GROUPS\020\010\022\n\n\006DELETE\020\t\022\026\n" +
      "\022CHANGE_PERMISSIONS\020\n\022\n\n\006RENAME\020\013\022\026\n\022TR" +
      "ANSFER_OWNERSHIP\020\014\022\024\n\020CHANGE_HIERARCHY\020" +
      "\r\022\022\n\016PROJECT_LEADER\020\016\022\013\n\007PUBLISH\020\017\022\016\n\nSH" +
      "ARE_VIEW\020\020\022\010\n\004DRAW\020\021\022\013\n\007ADD_TAG\020\022\022\020\n\014AD" +
      "D_FAVORITE\020\023\022\n\n\006SELECT\020\024\022\013\n\007TOOLTIP\020\025\022\r" +
      "\n\tHIGHLIGHT\020\026\022\014\n\010URL_LINK\020\027\022\021\n\rCONTENT_" +
      "ADMIN\020\030\022\020\n\014STATEFUL_URL\020\031\022\013\n\007CONNECT\020\032\022\017" +
      "\n\013EXPORT_DATA\020\033\022\020\n\014EXPORT_IMAGE\020\034\022\016\n\nEX" +
      "PORT_XML\020\035\022\007\n\003VUD\020\036\022\021\n\rWEB_AUTHORING\020\037\022" +
      "\034\n\030INHERITED_PROJECT_LEADER\020 \022\026\n\022ADD_NEW" +
      "_DATASOURCE\020!\022\025\n\021CREATE_DATA_ALERT\020\"\022\013\n\007" +
      "EXECUTE\020#\022\033\n\027WEB_AUTHORING_FOR_FLOWS\020$\022\014" +
      "\n\010ASK_DATA\020%\022\n\n\006CREATE\020&\022\035\n\031EDIT_PUBLIS" +
      "HED_CONNECTION\020\'\022\022\n\016PERSONAL_SPACE\020(\022\030\n\024" +
      "WRITE_PERSONAL_SPACE\020)\022\017\n\013XML_SAVE_AS\020*\022" +
      "\032\n\026CREATE_REFRESH_METRICS\020+\022\020\n\014EXPLAIN_D" +
      "ATA\020,\022\025\n\021OPERATE_EDGE_POOL\020-\022\030\n\024CAN_VIEW" +
      "_ALL_CONTENT\020.\022\031\n\025CAN_QUERY_OTHER_USERS\020" +
      "/\022\031\n\025VIZQL_DATA_API_ACCESS\0200\022\027\n\023PULSE_ME" +
      "TRIC_DEFINE\0201\022\031\n\025ALLOW_EXTRACT_REFRESH\0202" +
      "\022\r\n\tAI_ACCESS\0203\022\023\n\017FULL_DATA_QUERY\0204B{\n\034" +
      "com.vallalor.authorization.v2P\001ZYsource.ve" +
      "ndorhosts.example/authoriza" +
      "tion-service-go-interface/authorization" +
      "b\006proto3"
    };
    // The empty array means the file declares no dependencies on other descriptors. If the data
    // cannot be parsed, the exception is thrown during class initialization, so the class does not
    // load.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
  }
}

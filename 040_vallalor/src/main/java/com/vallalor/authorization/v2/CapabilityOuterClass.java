/*
 * Holds the protobuf file descriptor from which the Capability enum takes its enum type. A static
 * initializer builds that descriptor once, at class load, from embedded descriptor data with no
 * dependency files. Capability.getDescriptor reads enum type 0 of this file, and
 * Capability.getValueDescriptor indexes that type's values by ordinal, so the enum's constant
 * order must match the descriptor's value order. Both extension registration methods add nothing
 * to the registry they are given.
 */
package com.vallalor.authorization.v2;

public final class CapabilityOuterClass {
  /**
   * The private constructor blocks instantiation, because every member is static.
   */
  private CapabilityOuterClass() {}
  /**
   * The body is empty, so a lite registry passed here is left unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast selects the lite overload, so the full registry path also adds nothing.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // The result is non-null once class initialization has finished, because the static block
    // assigns the field.
    return descriptor;
  }
  /**
   * The field is not final, but only the static block below writes it.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      "\n)tableau/authorization/v2/Capability.pr" +
      "oto\022\030tableau.authorization.v2*\336\007\n\nCapabi" +
      "lity\022\010\n\004READ\020\000\022\t\n\005WRITE\020\001\022\n\n\006FILTER\020\002\022\013\n" +
      "\007EXCLUDE\020\003\022\r\n\tKEEP_ONLY\020\004\022\017\n\013ADD_COMMENT" +
      "\020\005\022\021\n\rVIEW_COMMENTS\020\006\022\021\n\rADMINISTRATOR\020\007" +
      "\022\021\n\rCREATE_GROUPS\020\010\022\n\n\006DELETE\020\t\022\026\n\022CHANG" +
      "E_PERMISSIONS\020\n\022\n\n\006RENAME\020\013\022\026\n\022TRANSFER_" +
      "OWNERSHIP\020\014\022\024\n\020CHANGE_HIERARCHY\020\r\022\022\n\016PRO" +
      "JECT_LEADER\020\016\022\013\n\007PUBLISH\020\017\022\016\n\nSHARE_VIEW" +
      "\020\020\022\010\n\004DRAW\020\021\022\013\n\007ADD_TAG\020\022\022\020\n\014ADD_FAVORIT",
      "E\020\023\022\n\n\006SELECT\020\024\022\013\n\007TOOLTIP\020\025\022\r\n\tHIGHLIGH" +
      "T\020\026\022\014\n\010URL_LINK\020\027\022\021\n\rCONTENT_ADMIN\020\030\022\020\n\014" +
      "STATEFUL_URL\020\031\022\013\n\007CONNECT\020\032\022\017\n\013EXPORT_DA" +
      "TA\020\033\022\020\n\014EXPORT_IMAGE\020\034\022\016\n\nEXPORT_XML\020\035\022\007" +
      "\n\003VUD\020\036\022\021\n\rWEB_AUTHORING\020\037\022\034\n\030INHERITED_" +
      "PROJECT_LEADER\020 \022\026\n\022ADD_NEW_DATASOURCE\020!" +
      "\022\025\n\021CREATE_DATA_ALERT\020\"\022\013\n\007EXECUTE\020#\022\033\n\027" +
      "WEB_AUTHORING_FOR_FLOWS\020$\022\014\n\010ASK_DATA\020%\022" +
      "\n\n\006CREATE\020&\022\035\n\031EDIT_PUBLISHED_CONNECTION" +
      "\020\'\022\022\n\016PERSONAL_SPACE\020(\022\030\n\024WRITE_PERSONAL",
      "_SPACE\020)\022\017\n\013XML_SAVE_AS\020*\022\032\n\026CREATE_REFR" +
      "ESH_METRICS\020+\022\020\n\014EXPLAIN_DATA\020,\022\025\n\021OPERA" +
      "TE_EDGE_POOL\020-\022\030\n\024CAN_VIEW_ALL_CONTENT\020." +
      "\022\031\n\025CAN_QUERY_OTHER_USERS\020/\022\031\n\025VIZQL_DAT" +
      "A_API_ACCESS\0200\022\027\n\023PULSE_METRIC_DEFINE\0201\022" +
      "\031\n\025ALLOW_EXTRACT_REFRESH\0202\022\r\n\tAI_ACCESS\020" +
      "3\022\023\n\017FULL_DATA_QUERY\0204Bn\n\035com.vallalor.a" +
      "uthorization.v2P\001ZKsource.vendorhosts.ex" +
      "ample/authorization-service-go-interface" +
      "/authorizationb\006proto3"
    };
    // The empty array means this descriptor is built without reference to any other file
    // descriptor.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
  }
}

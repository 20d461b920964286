/*
 * Builds by hand, in the static initializer, the protobuf file descriptor for the license state
 * message. Each field gets a name, wire number and type, and the enum and message fields also get
 * a fully qualified type name. The file declares a dependency on MinervaServiceProto so that those
 * type names resolve. The resulting descriptor and field accessor table are kept in
 * package-private static fields, which is how other classes of this package reach the message's
 * reflection data.
 */
package com.vallalor.minerva.protobuf;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileOptions;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Descriptor of minerva.GetLicenseStateResponse, the one message of the engine contract whose class
 * (GetLicenseStateResponse) is kept as written rather than generated. The file descriptor is built
 * here from the message's fields; its enums and ErrorInfo come from minerva_service.proto.
 */
public final class Minerva {
  private Minerva() {}

  static final Descriptors.Descriptor internal_static_minerva_GetLicenseStateResponse_descriptor;
  /**
   * Its names list must follow the descriptor's field order, and each name is the suffix that
   * protobuf's reflection adds to get, set, has and similar methods when it looks them up on the
   * message and builder classes.
   */
  static final GeneratedMessageV3.FieldAccessorTable internal_static_minerva_GetLicenseStateResponse_fieldAccessorTable;

  private static final Descriptors.FileDescriptor descriptor;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Every field is marked optional, which in proto3 syntax is the plain singular label; typeName
   * stays unset for scalars, since only enum and message fields refer to another type.
   */
  private static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Type type, String typeName) {
    FieldDescriptorProto.Builder field = FieldDescriptorProto.newBuilder()
        .setName(name)
        .setNumber(number)
        .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL)
        .setType(type);
    if (typeName != null) {
      field.setTypeName(typeName);
    }
    return field.build();
  }

  static {
    // The numbers are the wire tags that parsing and writing go by, so each must match the
    // sender's; the sequence skips 3.
    DescriptorProto message = DescriptorProto.newBuilder()
        .setName("GetLicenseStateResponse")
        .addField(field("license_state", 1, FieldDescriptorProto.Type.TYPE_ENUM, ".minerva.LicenseState"))
        .addField(field("need_registration", 2, FieldDescriptorProto.Type.TYPE_BOOL, null))
        .addField(field("build_expires_in", 4, FieldDescriptorProto.Type.TYPE_INT64, null))
        .addField(field("license_expires_in", 5, FieldDescriptorProto.Type.TYPE_INT32, null))
        .addField(field("should_warn", 6, FieldDescriptorProto.Type.TYPE_BOOL, null))
        .addField(field("product_key", 7, FieldDescriptorProto.Type.TYPE_STRING, null))
        .addField(field("should_suppress_ui", 8, FieldDescriptorProto.Type.TYPE_BOOL, null))
        .addField(field("allows_flows", 9, FieldDescriptorProto.Type.TYPE_BOOL, null))
        .addField(field("lblm_status", 10, FieldDescriptorProto.Type.TYPE_ENUM, ".minerva.LblmStatus"))
        .addField(field("default_lblm_server", 11, FieldDescriptorProto.Type.TYPE_STRING, null))
        .addField(field("active_license_type", 12, FieldDescriptorProto.Type.TYPE_ENUM, ".minerva.ActiveLicenseType"))
        .addField(field("fulfillment_id", 13, FieldDescriptorProto.Type.TYPE_STRING, null))
        .addField(field("atr_chain_id", 14, FieldDescriptorProto.Type.TYPE_STRING, null))
        .addField(field("error_info", 15, FieldDescriptorProto.Type.TYPE_MESSAGE, ".minerva.ErrorInfo"))
        .build();
    // The dependency is listed here by name and also passed to buildFrom below as a built
    // descriptor; buildFrom needs both to resolve .minerva.LicenseState and the other external
    // type names.
    FileDescriptorProto file = FileDescriptorProto.newBuilder()
        .setName("minerva/minerva_license_state.proto")
        .setPackage("minerva")
        .setSyntax("proto3")
        .addDependency(MinervaServiceProto.getDescriptor().getName())
        .addMessageType(message)
        .setOptions(FileOptions.newBuilder()
            .setJavaPackage("com.vallalor.minerva.protobuf")
            .setJavaMultipleFiles(true))
        .build();
    try {
      descriptor = Descriptors.FileDescriptor.buildFrom(
          file, new Descriptors.FileDescriptor[] {MinervaServiceProto.getDescriptor()});
    } catch (Descriptors.DescriptorValidationException e) {
      // A validation failure, such as an unresolvable type name, makes class initialization fail,
      // and any later use of Minerva then throws NoClassDefFoundError.
      throw new ExceptionInInitializerError(e);
    }
    // Index 0 is the one message added above.
    internal_static_minerva_GetLicenseStateResponse_descriptor = descriptor.getMessageTypes().get(0);
    internal_static_minerva_GetLicenseStateResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_GetLicenseStateResponse_descriptor,
        new String[] {"LicenseState", "NeedRegistration", "BuildExpiresIn", "LicenseExpiresIn", "ShouldWarn",
            "ProductKey", "ShouldSuppressUi", "AllowsFlows", "LblmStatus", "DefaultLblmServer",
            "ActiveLicenseType", "FulfillmentId", "AtrChainId", "ErrorInfo"});
  }
}

/*
 * Holds a protobuf file descriptor, built once at class load from serialized descriptor data and
 * returned by getDescriptor; both extension-registration methods register nothing.
 */
package com.vallalor.authorization.v2;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

public final class PermissionSetUseCaseOuterClass {
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across concatenated literals, which protobuf reads back
    // as Latin-1 bytes, so the escapes must stay exactly as written.
    String[] descriptorData = {
      "\n3tableau/authorization/v2/PermissionSetUs" +
      "eCase.proto\022\030tableau.authorization.v2*c\n" +
      "\024PermissionSetUseCase\022\013\n\007UNKNOWN\020\000\022\010\n\004VIE" +
      "W\020\001\022\026\n\022USE_CASE_AI_ACCESS\020\002\022\034\n\030USE_CASE_" +
      "FULL_DATA_QUERY\020\003B{\n\034com.tableau.authori" +
      "zation.v2P\001ZYcode.internal-repo.example/" +
      "authorization/authorization-service-go-i" +
      "nterface/authorizationb\006proto3"
    };
    // The empty dependency array means this descriptor imports no other proto files.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
        .internalBuildGeneratedFileFrom(descriptorData,
            new com.google.protobuf.Descriptors.FileDescriptor[] {
            });
  }

  /**
   * Private constructor, since the class only carries static members.
   */
  private PermissionSetUseCaseOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // Casts to the lite overload, which is empty, so this call is a no-op too.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
}

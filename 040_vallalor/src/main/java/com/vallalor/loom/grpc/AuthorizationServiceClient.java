/*
 * Wraps the generated authorization gRPC client behind two calls. One checks a single capability
 * on one resource and returns only its yes or no; the other asks about a list of capabilities and
 * returns the permissions part of the answer.
 */
package com.vallalor.loom.grpc;

import com.vallalor.authorization.v1.AuthorizableType;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.authorization.v2.EffectivePermissions;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Asks the authorization service whether a user holds capabilities, on one resource or at all.
 */
public class AuthorizationServiceClient {
  private final IAuthorizationService client;

  public AuthorizationServiceClient(@Nonnull IGrpcClientProvider grpcClientProvider) {
    // The client is built once here and reused for every call of this instance.
    this.client = grpcClientProvider.constructClient(IAuthorizationService.class);
  }

  /**
   * True when the user has the capability on the resource of the given type and luid.
   */
  public boolean userHasCapabilityForResource(
      int userId, AuthorizableType authorizableType, Capability capability, String resourceLuid) {
    // The authorizable type goes over the wire as its enum constant's name, and only the
    // response's hasPermission flag is returned.
    return client
        .userHasCapabilityForResource(userId, authorizableType.name(), capability, resourceLuid)
        .getHasPermission();
  }

  /**
   * The user's effective permissions for the capabilities asked, keyed by capability number.
   */
  public EffectivePermissions userHasCapabilities(String userLuid, List<Capability> capabilities) {
    return client.userHasCapabilities(userLuid, capabilities).getPermissions();
  }
}

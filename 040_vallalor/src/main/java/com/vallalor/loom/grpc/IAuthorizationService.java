/*
 * Declares two capability checks. One tests a single capability on a resource given by an int code
 * and luid. The other tests a user against a list of capabilities.
 */
package com.vallalor.loom.grpc;

import com.vallalor.authorization.v2.Capability;
import com.vallalor.authorization.v2.UserHasCapabilitiesResponse;
import com.vallalor.authorization.v2.UserHasCapabilityForResourceResponse;

import java.util.List;

public interface IAuthorizationService {
  UserHasCapabilityForResourceResponse userHasCapabilityForResource(
      int resource, String luid, Capability capability, String user_luid);

  UserHasCapabilitiesResponse userHasCapabilities(String user_luid, List<Capability> capabilities);
}

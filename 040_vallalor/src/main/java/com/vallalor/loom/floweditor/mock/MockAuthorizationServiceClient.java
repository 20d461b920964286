/*
 * Stands in for the authorization client with fixed answers: every single-capability check passes,
 * and every batch check returns each requested capability as granted. It hands its parent a
 * MockGrpcClientProvider, so no remote client stands behind it.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.authorization.v1.AuthorizableType;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.authorization.v2.EffectivePermissions;
import com.vallalor.loom.grpc.AuthorizationServiceClient;

import java.util.List;

/**
 * Mocks the AuthorizationService: every user has every capability asked for.
 */
public class MockAuthorizationServiceClient extends AuthorizationServiceClient {
    public MockAuthorizationServiceClient() {
        super(new MockGrpcClientProvider());
    }

    @Override
    public boolean userHasCapabilityForResource(
            int userId, AuthorizableType authorizableType, Capability capability, String resourceLuid) {
        return true;
    }

    @Override
    public EffectivePermissions userHasCapabilities(String userLuid, List<Capability> capabilities) {
        // Capabilities are keyed by their enum number, so duplicates in the list collapse into one
        // entry and an empty list yields an empty map.
        EffectivePermissions.Builder permissions = EffectivePermissions.newBuilder();
        for (Capability capability : capabilities) {
            permissions.putCapabilities(capability.getNumber(), true);
        }
        return permissions.build();
    }
}

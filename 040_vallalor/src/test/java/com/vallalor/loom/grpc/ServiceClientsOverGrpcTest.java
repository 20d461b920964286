package com.vallalor.loom.grpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.authorization.v1.AuthorizableType;
import com.vallalor.authorization.v2.AuthorizationServiceGrpc;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.authorization.v2.UserHasCapabilitiesRequest;
import com.vallalor.authorization.v2.UserHasCapabilityForResourceRequest;
import com.vallalor.domain.content.v1.GroupOuterClass;
import com.vallalor.domain.content.v1.GroupServiceGrpc;
import com.vallalor.domain.content.v1.GroupServiceOuterClass;
import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.domain.content.v1.ProjectServiceGrpc;
import com.vallalor.domain.content.v1.ProjectServiceOuterClass;
import com.vallalor.sitesetting.v1.SiteSettingService;
import com.vallalor.sitesetting.v1.SiteSettingsServiceGrpc;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.stubs.content.ContentServerStandIn;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * 040's authorization, project, group and site-setting clients ask the content stand-in and read
 * its answers. (The program's GrpcClientProvider needs AppConfig, not in the build yet; the
 * provider here builds the same client interfaces on one channel.)
 */
class ServiceClientsOverGrpcTest {

    @Test
    void clientsGetTheStandInsPermissionsProjectsGroupsAndSettings() throws Exception {
        try (ContentServerStandIn standIn = new ContentServerStandIn(0).start()) {
            standIn.grant("7", "FLOW", "flow-a", Capability.WRITE);
            standIn.grant("user-7", Capability.WEB_AUTHORING_FOR_FLOWS);
            standIn.putProject(ProjectServiceClient.projectUri(3, 12),
                ProjectOuterClass.Project.newBuilder().setId(12).setLuid("proj-12").setName("Finance").build());
            for (int i = 0; i < 23; i++) {
                standIn.addGroupForUser("user-7", GroupOuterClass.Group.newBuilder().setLuid("g" + i).setName("Group " + i).build());
            }
            standIn.putSiteSetting(SiteSettingService.SiteSetting.newBuilder().setName("webEditingEnabled").setBoolValue(true).build());

            ManagedChannel channel = TableauGrpc.newChannelBuilder("127.0.0.1:" + standIn.getPort(), InsecureChannelCredentials.create()).build();
            try {
                IGrpcClientProvider provider = new ChannelClientProvider(channel);
                AuthorizationServiceClient authorization = new AuthorizationServiceClient(provider);
                assertTrue(authorization.userHasCapabilityForResource(7, AuthorizableType.FLOW, Capability.WRITE, "flow-a"));
                assertFalse(authorization.userHasCapabilityForResource(7, AuthorizableType.FLOW, Capability.WRITE, "flow-b"));
                assertTrue(authorization.userHasCapabilities("user-7", List.of(Capability.WEB_AUTHORING_FOR_FLOWS))
                    .getCapabilitiesOrDefault(36, false));
                assertFalse(authorization.userHasCapabilityForResource(7, AuthorizableType.PROJECT, Capability.READ, "proj-12"));

                assertEquals("Finance", new ProjectServiceClient(provider).getProject(3, 12).getName());

                List<GroupOuterClass.Group> groups = new GroupServiceGrpcClient(provider).getAllGroupsForUser("user-7");
                assertEquals(23, groups.size());
                assertEquals("g22", groups.get(22).getLuid());

                List<SiteSettingService.SiteSetting> settings =
                    new SiteSettingServiceGrpcClient(provider).getSiteSettingsList(List.of("webEditingEnabled"));
                assertTrue(settings.get(0).getBoolValue());
            } finally {
                channel.shutdownNow();
            }
        }
    }

    /** The client interfaces, each a call on one channel's blocking stub. */
    private record ChannelClientProvider(ManagedChannel channel) implements IGrpcClientProvider {
        @Override
        @SuppressWarnings("unchecked")
        public <C> C constructClient(Class<C> clazz) {
            if (clazz == IAuthorizationService.class) {
                AuthorizationServiceGrpc.AuthorizationServiceBlockingStub stub = AuthorizationServiceGrpc.newBlockingStub(channel);
                return (C) new IAuthorizationService() {
                    @Override
                    public com.vallalor.authorization.v2.UserHasCapabilityForResourceResponse userHasCapabilityForResource(
                            int userId, String type, Capability capability, String luid) {
                        return stub.userHasCapabilityForResource(UserHasCapabilityForResourceRequest.newBuilder()
                            .setUserId(userId).setAuthorizableType(type).setCapability(capability).setContentName(luid).build());
                    }

                    @Override
                    public com.vallalor.authorization.v2.UserHasCapabilitiesResponse userHasCapabilities(String userLuid, List<Capability> capabilities) {
                        return stub.userHasCapabilities(UserHasCapabilitiesRequest.newBuilder()
                            .setUserLuid(userLuid).addAllCapabilities(capabilities).build());
                    }
                };
            }
            if (clazz == IProjectService.class) {
                return (C) (IProjectService) uri -> ProjectServiceGrpc.newBlockingStub(channel)
                    .getProject(ProjectServiceOuterClass.GetProjectRequest.newBuilder().setUri(uri).build());
            }
            if (clazz == IGroupServiceGrpc.class) {
                return (C) (IGroupServiceGrpc) (size, token, user) -> GroupServiceGrpc.newBlockingStub(channel)
                    .getGroupsForUser(GroupServiceOuterClass.getGroupsForUserRequest.newBuilder()
                        .setPageSize(size).setPageToken(token).setUserLuid(user).build());
            }
            if (clazz == ISiteSettingServiceGrpc.class) {
                return (C) (ISiteSettingServiceGrpc) keys -> SiteSettingsServiceGrpc.newBlockingStub(channel)
                    .getSiteSettings(SiteSettingService.GetSiteSettingsRequest.newBuilder().addAllKeys(keys).build());
            }
            throw new IllegalArgumentException(clazz.getName());
        }
    }
}

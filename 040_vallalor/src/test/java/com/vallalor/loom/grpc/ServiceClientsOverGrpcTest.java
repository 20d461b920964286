package com.vallalor.loom.grpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.vallalor.authorization.v1.AuthorizableType;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.domain.content.v1.GroupOuterClass;
import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.loom.floweditor.mock.MockAuthorizationServiceClient;
import com.vallalor.loom.rest.spring.AppConfig;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.rest.spring.services.GrpcConfig;
import com.vallalor.sitesetting.v1.SiteSettingService;
import com.vallalor.stubs.content.ContentServerStandIn;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * GrpcConfig's clients: with maestro.grpc.mock=false the program's gRPC clients ask the content
 * stand-in (the service names resolve to it) and read its answers; with true the mocks answer.
 */
class ServiceClientsOverGrpcTest {

    /**
     * The property source is added first, so its two values take precedence over any other source.
     * Both singletons are registered before register and refresh, so they already exist when
     * refresh creates GrpcConfig's beans.
     */
    private static AnnotationConfigApplicationContext grpcConfig(AppConfig appConfig, String mock) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
            Map.of("maestro.floweditor.enabled", "true", "maestro.grpc.mock", mock)));
        context.getBeanFactory().registerSingleton("appConfig", appConfig);
        context.getBeanFactory().registerSingleton("flowRegistryHelper", mock(FlowRegistryHelper.class));
        context.register(GrpcConfig.class);
        context.refresh();
        return context;
    }

    @Test
    void clientsGetTheStandInsPermissionsProjectsGroupsAndSettings() throws Exception {
        try (ContentServerStandIn standIn = new ContentServerStandIn(0).start()) {
            // The first grant is for user "7" on one flow resource. The second is a capability of
            // "user-7" with no resource.
            standIn.grant("7", "FLOW", "flow-a", Capability.WRITE);
            standIn.grant("user-7", Capability.WEB_AUTHORING_FOR_FLOWS);
            standIn.putProject(ProjectServiceClient.projectUri(3, 12),
                ProjectOuterClass.Project.newBuilder().setId(12).setLuid("proj-12").setName("Finance").build());
            // Groups g0 to g22 are added in order. The client must return all 23 in that order, so
            // index 22 holds "g22".
            for (int i = 0; i < 23; i++) {
                standIn.addGroupForUser("user-7", GroupOuterClass.Group.newBuilder().setLuid("g" + i).setName("Group " + i).build());
            }
            standIn.putSiteSetting(SiteSettingService.SiteSetting.newBuilder().setName("webEditingEnabled").setBoolValue(true).build());
            // Service discovery of this machine: every service the clients name is the stand-in.
            AppConfig appConfig = mock(AppConfig.class);
            when(appConfig.getGRPCServiceName(any())).thenReturn("127.0.0.1:" + standIn.getPort());

            try (AnnotationConfigApplicationContext context = grpcConfig(appConfig, "false")) {
                AuthorizationServiceClient authorization = context.getBean(AuthorizationServiceClient.class);
                assertTrue(authorization.userHasCapabilityForResource(7, AuthorizableType.FLOW, Capability.WRITE, "flow-a"));
                // Only "flow-a" was granted, so the same capability on "flow-b" is refused.
                assertFalse(authorization.userHasCapabilityForResource(7, AuthorizableType.FLOW, Capability.WRITE, "flow-b"));
                assertTrue(authorization.userHasCapabilities("user-7", List.of(Capability.WEB_AUTHORING_FOR_FLOWS))
                    .getCapabilitiesOrDefault(36, false));
                assertFalse(authorization.userHasCapabilityForResource(7, AuthorizableType.PROJECT, Capability.READ, "proj-12"));

                assertEquals("Finance", context.getBean(ProjectServiceClient.class).getProject(3, 12).getName());

                List<GroupOuterClass.Group> groups = context.getBean(GroupServiceGrpcClient.class).getAllGroupsForUser("user-7");
                assertEquals(23, groups.size());
                assertEquals("g22", groups.get(22).getLuid());

                List<SiteSettingService.SiteSetting> settings =
                    context.getBean(SiteSettingServiceGrpcClient.class).getSiteSettingsList(List.of("webEditingEnabled"));
                assertTrue(settings.get(0).getBoolValue());
            }
            try (AnnotationConfigApplicationContext context = grpcConfig(appConfig, "true")) {
                AuthorizationServiceClient authorization = context.getBean(AuthorizationServiceClient.class);
                assertInstanceOf(MockAuthorizationServiceClient.class, authorization);
                assertTrue(authorization.userHasCapabilityForResource(7, AuthorizableType.FLOW, Capability.WRITE, "flow-b"));
            }
        }
    }
}

/*
 * Builds project answers from the id alone, with no store behind them. siteId is ignored, and
 * projectId 7 yields id 7, name "Project 7" and luid "luid7". Any int, negative ones included,
 * gets a project.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.loom.grpc.ProjectServiceClient;

/**
 * Mocks the ProjectService: any project id names a project "Project N" with luid "luidN".
 */
public class MockProjectServiceClient extends ProjectServiceClient {
    public MockProjectServiceClient() {
        super(new MockGrpcClientProvider());
    }

    @Override
    public ProjectOuterClass.Project getProject(int siteId, int projectId) {
        return ProjectOuterClass.Project.newBuilder()
                .setId(projectId)
                .setName("Project " + projectId)
                .setLuid("luid" + projectId)
                .build();
    }
}

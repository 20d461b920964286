/*
 * Reads one project of a site from the project service through a gRPC client built once per
 * instance; the request names the project by a path string that projectUri builds.
 */
package com.vallalor.loom.grpc;

import com.vallalor.domain.content.v1.ProjectOuterClass;

import javax.annotation.Nonnull;

/**
 * Reads one project of a site from the project service, which names it by a uri made of the site
 * and project ids.
 */
public class ProjectServiceClient {
  private final IProjectService client;

  public ProjectServiceClient(@Nonnull IGrpcClientProvider grpcClientProvider) {
    this.client = grpcClientProvider.constructClient(IProjectService.class);
  }

  public ProjectOuterClass.Project getProject(int siteId, int projectId) {
    return client.getProject(projectUri(siteId, projectId));
  }

  /**
   * Static so other code can build the same path without a client: site 3 and project 17 give
   * "sites/3/projects/17".
   */
  public static String projectUri(int siteId, int projectId) {
    return "sites/" + siteId + "/projects/" + projectId;
  }
}

package com.vallalor.loom.vizportal.grpc;

import com.vallalor.container.v1.FilterClause;
import com.vallalor.container.v1.GetProjectsForUserSiteRequest;
import com.vallalor.container.v1.GetProjectsForUserSiteResponse;
import com.vallalor.container.v1.PagingParams;
import com.vallalor.loom.common.FlowEditSession;

/**
 * The server's container (project) service, as the session's user sees it.
 */
public interface ContainerServiceGrpcServiceClient {
    /**
     * One page of the site's projects the user may see, filtered when a clause is given.
     *
     * @see GetProjectsForUserSiteRequest
     */
    GetProjectsForUserSiteResponse getProjects(PagingParams pagingParams, FilterClause filterClause,
            FlowEditSession flowEditSession) throws Exception;
}

/*
 * Fetches a project by numeric id and returns it only when the actor holds READ on it. The project
 * lookup and the capability check each run inside a gRPC context built from the actor's username,
 * user id, site id and session id. The check is keyed by the project's LUID, so it can only run
 * after the fetch. A denied check throws OperationNotAllowedException, and that exception and any
 * other are logged by their message and rethrown as is.
 */
package com.vallalor.loom.floweditor.services.grpc;

import com.vallalor.authorization.v1.AuthorizableType;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.services.exceptions.OperationNotAllowedException;
import com.vallalor.loom.grpc.AuthorizationServiceClient;
import com.vallalor.loom.grpc.ProjectServiceClient;
import com.vallalor.loom.rest.services.IProjectService;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
@Conditional(FlowEditorMode.class)
public class ProjectService implements IProjectService {

    @Nonnull
    private final ProjectServiceClient projectServiceClient;
    @Nonnull
    private final AuthorizationServiceClient authorizationServiceClient;

    private static final Logger logger = LoggerFactory.getLogger(ProjectService.class);

    @Autowired
    public ProjectService(
            final @Nonnull ProjectServiceClient projectServiceClient,
            final @Nonnull AuthorizationServiceClient authorizationServiceClient) {
        this.projectServiceClient = projectServiceClient;
        this.authorizationServiceClient = authorizationServiceClient;
    }

    @Override
    public ProjectOuterClass.Project getProject(Actor actor, int projectId) throws Exception {
        try {
            ProtobufActor protobufActor = ProtobufActor.newBuilder()
                    .setUsername(actor.getUsername())
                    .setUserId(actor.getUserId())
                    .setSiteId(actor.getSiteId())
                    .setSessionId(actor.getSessionId())
                    .build();
            // The project is fetched before authorization because the caller supplies only the
            // numeric id, while the capability check needs the LUID.
            ProjectOuterClass.Project project = ActorV1Context.with(protobufActor).call(() -> projectServiceClient.getProject(actor.getSiteId(), projectId));
            // The lambda can read project.getLuid() because project is assigned once and never
            // changed.
            boolean canReadProject = ActorV1Context.with(protobufActor).call(() -> authorizationServiceClient.userHasCapabilityForResource(actor.getUserId(), AuthorizableType.PROJECT, Capability.READ, project.getLuid()));
            if (!canReadProject) {
                // The catch below logs this exception and rethrows it, so the caller receives it
                // unchanged.
                throw new OperationNotAllowedException("PermissionDenied");
            }
            return project;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }
}

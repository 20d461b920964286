/*
 * Answers whether an actor may write to a flow. It asks the authorization service for the WRITE
 * capability on the flow's LUID, with the actor's identity set as the gRPC context. Any exception
 * is logged by its message and rethrown unchanged, so a failed check reaches the caller as an
 * exception rather than as false.
 */
package com.vallalor.loom.floweditor.services.grpc;

import com.vallalor.authorization.v1.AuthorizableType;
import com.vallalor.authorization.v2.Capability;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.grpc.AuthorizationServiceClient;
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
public class FlowPermissionsService {

    @Nonnull
    private final AuthorizationServiceClient authorizationServiceClient;

    private static final Logger logger = LoggerFactory.getLogger(FlowPermissionsService.class);

    @Autowired
    public FlowPermissionsService(
            final @Nonnull AuthorizationServiceClient authorizationServiceClient) {
        this.authorizationServiceClient = authorizationServiceClient;
    }

    /**
     * Returns the authorization service's answer as is. Nothing is cached, so each call makes a
     * new remote request and builds a new actor.
     */
    public boolean getFlowWritePermissions(Actor actor, String flowLuid) throws Exception {
        try {
            ProtobufActor protobufActor = ProtobufActor.newBuilder()
                    .setUsername(actor.getUsername())
                    .setUserId(actor.getUserId())
                    .setSiteId(actor.getSiteId())
                    .setSessionId(actor.getSessionId())
                    .build();
            // The capability check uses the actor's user id and the flow LUID as passed. No
            // existence check on the flow is made first.
            return ActorV1Context.with(protobufActor)
                    .call(() -> authorizationServiceClient.userHasCapabilityForResource(actor.getUserId(), AuthorizableType.FLOW, Capability.WRITE, flowLuid));
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }
}

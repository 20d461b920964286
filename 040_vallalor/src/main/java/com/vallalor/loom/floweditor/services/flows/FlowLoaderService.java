/*
 * Loads a flow for editing. getFlow copies the caller's identity into a protobuf actor and runs
 * getFlowResponse with that actor as the gRPC context. getFlowResponse fetches the flow by LUID,
 * then the project it belongs to, and packs both into a LoadFlowResponse. Failures are translated:
 * a PERMISSION_DENIED gRPC status becomes FileNotFoundException, any other gRPC status becomes
 * UnableToLoadFlowException carrying that status's numeric code, and any other exception becomes
 * UnableToLoadFlowException with status UNKNOWN. The bean is registered only when the
 * FlowEditorMode condition matches.
 */
package com.vallalor.loom.floweditor.services.flows;

import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.exceptions.UnableToLoadFlowException;
import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.grpc.ProjectServiceClient;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.io.FileNotFoundException;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Conditional(FlowEditorMode.class)
@Component
public class FlowLoaderService implements IFlowLoaderService {

    @Nonnull
    private final FlowServiceClient flowServiceClient;
    @Nonnull
    private final ProjectServiceClient projectServiceClient;

    private static final Logger logger = LoggerFactory.getLogger(FlowLoaderService.class);


    public FlowLoaderService(
            final @Nonnull FlowServiceClient flowServiceClient,
            final @Nonnull ProjectServiceClient projectServiceClient) {
        this.flowServiceClient = flowServiceClient;
        this.projectServiceClient = projectServiceClient;
    }

    @Override
    public LoadFlowResponse getFlow(Actor actor, String flowLuid) throws FileNotFoundException, UnableToLoadFlowException  {
        try {
            ProtobufActor protobufActor = ProtobufActor.newBuilder()
                    .setUsername(actor.getUsername())
                    .setUserId(actor.getUserId())
                    .setSiteId(actor.getSiteId())
                    .setSessionId(actor.getSessionId())
                    .build();
            // Both remote calls in getFlowResponse run while this actor context is active, so each
            // one carries the caller's username, ids and session.
            return ActorV1Context.with(protobufActor).call(() -> getFlowResponse(actor, flowLuid));
        } catch (StatusRuntimeException e) {
            logger.error(e.getMessage());
            // A denied request is reported as not-found, so callers see the same exception for a
            // flow they can't access and one that is absent.
            if (e.getStatus().getCode() == Status.Code.PERMISSION_DENIED) {
                throw new FileNotFoundException();
            }
            final String message = "Unable to load flow associated with LUID " + flowLuid;
            // The gRPC code's numeric value goes to fromCodeValue. For example, UNAVAILABLE has
            // the value 14, so 14 is what gets mapped into the status.
            throw new UnableToLoadFlowException(new ServerStatusInfo(
                    new TableauErrorCode(926993383),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.fromCodeValue(e.getStatus().getCode().value())),
                    message);
        } catch (Exception e) {
            // This catch handles failures that are not gRPC status errors. They get a different
            // error code from the gRPC branch and status UNKNOWN, and only the message is logged.
            logger.error(e.getMessage());
            final String message = "Unable to load flow associated with LUID " + flowLuid;
            throw new UnableToLoadFlowException(new ServerStatusInfo(
                    new TableauErrorCode(-402464503),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN),
                    message);
        }
    }

    private LoadFlowResponse getFlowResponse(Actor actor, String flowLuid) throws Exception {
        // The flow is looked up by site LUID, while the project is looked up by numeric site id.
        // The project fetch needs flow.getProjectId(), so it must follow this call.
        final Flow flow = flowServiceClient.getFlowByLuidForDraft(actor.getSiteLuid(), flowLuid);
        final ProjectOuterClass.Project project = projectServiceClient.getProject(actor.getSiteId(), flow.getProjectId());
        // ProjectMetadata pairs the flow's numeric projectId with the fetched project's LUID and
        // name.
        return new LoadFlowResponse(
                flow.getLuid(),
                flow.getName(),
                flow.getDescription(),
                flow.getMaestroDocument(),
                new ProjectMetadata(flow.getProjectId(), project.getLuid(), project.getName()));
    }
}

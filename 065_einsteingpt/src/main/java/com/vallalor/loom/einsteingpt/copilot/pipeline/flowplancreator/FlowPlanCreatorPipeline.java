/*
 * Handles the flow-plan intent by turning a request into a FlowPlanCreatorPipelineContext, passing
 * it through a fixed list of steps, and publishing the finished plan and reply message through the
 * status service. The constructor gives each step the shared clients, properties and services it
 * needs. The steps are data retrieval, then plan creation, then calculation-agent delegation. The
 * context is the only state the steps share: each step reads what earlier ones left on it.
 * adaptContextToResponse then reads the plan and new message from that context.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator;

import com.google.common.collect.ImmutableList;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.model.ChatMessageResponse;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.common.CopilotExecutor;
import com.vallalor.loom.einsteingpt.copilot.common.PromptProvider;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.intent.Intent;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipeline;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.DataRetrievalStep;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotResult;
import com.vallalor.loom.einsteingpt.copilot.status.FlowPlanCopilotResult;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.telemetry.ITelemetryService;
import com.vallalor.loom.execution.engine.impl.CacheService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class FlowPlanCreatorPipeline extends BasePipeline {

    /**
     * Kept for adaptContextToResponse, which reports the result through it; it is the same service
     * handed to each step.
     */
    ICopilotStatusService statusService;

    @Autowired
    public FlowPlanCreatorPipeline(EinsteinGptClient einsteinGptClient,
                                   ICopilotStatusService statusService,
                                   CacheService cacheService,
                                   CopilotProperties copilotProperties,
                                   FeatureFlagService featureFlagService,
                                   PromptProvider promptProvider,
                                   CopilotExecutor copilotExecutor,
                                   ContentServiceClient contentServiceClient,
                                   ITelemetryService telemetryService)
    {
        // Order matters: CalcAgentDelegatorStep's preconditions need a plan with at least one
        // delegating step and non-null intermediate fields, and adaptRequestToContext sets
        // neither, so the earlier steps must put them on the context first.
        super(
            ImmutableList.of(
                new DataRetrievalStep(cacheService, statusService, copilotProperties, featureFlagService),
                new PlanCreationStep(
                        contentServiceClient,
                        einsteinGptClient,
                        statusService,
                        promptProvider,
                        telemetryService,
                        copilotProperties
                ),
                new CalcAgentDelegatorStep(
                        copilotExecutor,
                        statusService,
                        contentServiceClient,
                        einsteinGptClient,
                        promptProvider,
                        featureFlagService,
                        telemetryService,
                        copilotProperties
                )
            )
        );
        // Assigned after super because Java forbids touching instance fields before the superclass
        // constructor call completes.
        this.statusService = statusService;
    }

    @Override
    public Intent getRegisteredIntent() {
        return Intent.FlowPlan;
    }

    @Override
    public BasePipelineContext adaptRequestToContext(EinsteinCopilotRequest request) {
        // Only the request-derived inputs are set here; intermediateFields, plan, dataString and
        // newMessage start null or false and are left for the steps to fill.
        FlowPlanCreatorPipelineContext context = FlowPlanCreatorPipelineContext.builder()
                .conversationHistory(request.getConversationHistory())
                .loomDoc(request.getLoomDoc())
                .message(request.getMessage())
                .selectedNodePaths(request.getSelectedNodePaths())
                .build();
        // The flow hash is assigned through its setter after build rather than through the builder
        // chain.
        context.setFlowHash(request.getFlowHash());
        return context;
    }

    @Override
    public void adaptContextToResponse(BasePipelineContext context) {
        FlowPlanCreatorPipelineContext flowPlanCreatorPipelineContext = (FlowPlanCreatorPipelineContext) context;
        // The plan may already have had some steps swapped by CalcAgentDelegatorStep for versions
        // carrying the generated calculations.
        CopilotResult result = FlowPlanCopilotResult.builder()
                .plan(flowPlanCreatorPipelineContext.getPlan())
                .newMessage(ChatMessageResponse.fromChatMessage(flowPlanCreatorPipelineContext.getNewMessage()))
                .build();

        // The result is stored under the context's status map id rather than returned, so callers
        // fetch it from the status service by that id.
        statusService.updateResult(flowPlanCreatorPipelineContext.getStatusMapId(), result);
    }
}

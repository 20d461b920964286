/*
 * Handles the Calc intent by building a CalculationCreatorPipelineContext from the copilot
 * request, giving it to a data retrieval step and then a calculation creation step, and publishing
 * the assistant message and calculation they leave in the context. adaptRequestToContext fills
 * only the request-derived fields. The steps add the rest. adaptContextToResponse reads the new
 * message and calculation back and stores them in the status service under the context's status
 * map id. The same status service instance is handed to both steps and kept here for the final
 * update.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.calculationcreator;

import com.google.common.collect.ImmutableList;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.model.ChatMessageResponse;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.common.PromptProvider;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.intent.Intent;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipeline;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.CalculationCreatorPipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.CalculationCreatorStep;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.DataRetrievalStep;
import com.vallalor.loom.einsteingpt.copilot.status.CalculationCopilotResult;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotResult;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.telemetry.ITelemetryService;
import com.vallalor.loom.execution.engine.impl.CacheService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class CalculationCreatorPipeline extends BasePipeline {
    /**
     * Kept so adaptContextToResponse can publish the finished result through the same status
     * service the steps use for progress updates.
     */
    ICopilotStatusService statusService;
    @Autowired
    public CalculationCreatorPipeline(ICopilotStatusService statusService, ContentServiceClient contentServiceClient,
                                      EinsteinGptClient einsteinGptClient, CacheService cacheService,
                                      CopilotProperties copilotProperties, FeatureFlagService featureFlagService, PromptProvider promptProvider, ITelemetryService telemetryService) {
        // DataRetrievalStep is listed before CalculationCreatorStep. The latter's precondition
        // demands non-empty intermediate fields, and neither this class nor that step sets them.
        super(ImmutableList.of(
                new DataRetrievalStep(cacheService, statusService, copilotProperties, featureFlagService),
                new CalculationCreatorStep(statusService, contentServiceClient, einsteinGptClient, promptProvider, featureFlagService, telemetryService, copilotProperties)));
        this.statusService = statusService;
    }

    @Override
    public Intent getRegisteredIntent() {
        // Ties this pipeline to Intent.Calc, matching the intent that CalculationCreatorStep
        // reports in its telemetry.
        return Intent.Calc;
    }

    @Override
    public BasePipelineContext adaptRequestToContext(EinsteinCopilotRequest request) {
        // Copies only message, history, document, selected node paths and flow hash. Intermediate
        // fields, data string, new message and calculation stay unset until the steps fill them.
        CalculationCreatorPipelineContext context =  CalculationCreatorPipelineContext.builder()
                .message(request.getMessage())
                .conversationHistory(request.getConversationHistory())
                .loomDoc(request.getLoomDoc())
                .selectedNodePaths(request.getSelectedNodePaths())
                .flowHash(request.getFlowHash())
                .build();
        return context;
    }

    @Override
    public void adaptContextToResponse(BasePipelineContext context) {
        // The cast holds only for contexts built by adaptRequestToContext. Any other
        // BasePipelineContext subtype throws ClassCastException here.
        CalculationCreatorPipelineContext calculationCreatorPipelineContext =
                (CalculationCreatorPipelineContext) context;
        // Packs the step outputs into a CalculationCopilotResult: the assistant message converted
        // to its response form, plus the Calculation, which is left unset when the step could not
        // parse one.
        CopilotResult result = CalculationCopilotResult.builder()
                .newMessage(ChatMessageResponse.fromChatMessage(calculationCreatorPipelineContext.getNewMessage()))
                .calculation(calculationCreatorPipelineContext.getCalculation())
                .build();
        // Stores the result under the context's status map id, the key the steps used for their
        // CREATING_CALC and CREATED_CALC updates.
        statusService.updateResult(calculationCreatorPipelineContext.getStatusMapId(), result);
    }

}

package com.vallalor.loom.einsteingpt.copilot.pipeline;

import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.intent.Intent;

import java.util.List;

public interface IPipeline {

    /**
     * Execute all steps in the pipeline using the given context.
     * @param context data that the pipeline needs to run
     */
    void execute(BasePipelineContext context);

    /**
     * Input: EinsteinCopilotRequest
     * Output: Some AnyPipelineContext
     */
    BasePipelineContext adaptRequestToContext(EinsteinCopilotRequest request);
    /**
     * Input: Some AnyPipelineContext
     * Output: EinsteinCopilotResponse
     */
    void adaptContextToResponse(BasePipelineContext context);

    /**
     * The returned order is the order in which execute runs the steps.
     */
    List<IPipelineStep> getSteps();

    /**
     * Used as the key in pipelineMap. Each intent may have at most one pipeline.
     */
    Intent getRegisteredIntent();
}

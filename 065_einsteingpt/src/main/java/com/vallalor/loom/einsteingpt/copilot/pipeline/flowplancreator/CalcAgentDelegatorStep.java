package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator;

import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.model.ChatMessage;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.einsteingpt.copilot.common.CopilotExecutor;
import com.vallalor.loom.einsteingpt.copilot.common.PromptProvider;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.exception.PreconditionsNotMet;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.IPipelineStep;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.CalculationCreatorPipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.CalculationCreatorStep;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Field;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.InputArguments;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Step;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IDelegatingToCalcAgent;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldGenerating;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldNarrowing;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.telemetry.ITelemetryService;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This step will iterate through steps and if they have an input argument of an instance of IDelegatingToCalcAgent it will generate a new CalculationCreatorPipelineContext
 * for each such step and asynchronously delegate out to the calculation creator step. Step that can create or narrow down the intermediate fields will be considered before
 * executing the CalculationCreationPipelineContext generation for each step.
 * At the end of the method the resulting update to the Plan's step will be added back in the original order the delegation happened.
 */
public class CalcAgentDelegatorStep implements IPipelineStep {

    private final CopilotExecutor copilotExecutor;

    private final CalculationCreatorStep calculationCreatorStep;

    public CalcAgentDelegatorStep(CopilotExecutor copilotExecutor,
                                  ICopilotStatusService statusService,
                                  ContentServiceClient contentServiceClient,
                                  EinsteinGptClient einsteinGptClient,
                                  PromptProvider promptProvider,
                                  FeatureFlagService featureFlagService,
                                  ITelemetryService telemetryService,
                                  CopilotProperties copilotProperties) {
        this.copilotExecutor = copilotExecutor;
        this.calculationCreatorStep = new CalculationCreatorStep(
                statusService,
                contentServiceClient,
                einsteinGptClient,
                promptProvider,
                featureFlagService,
                telemetryService,
                copilotProperties);
    }

    @Override
    public void executeStep(BasePipelineContext context) {
        FlowPlanCreatorPipelineContext flowPlanCreatorPipelineContext = (FlowPlanCreatorPipelineContext) context;
        // top level intermediate fields
        List<IntermediateField> fields = flowPlanCreatorPipelineContext.getIntermediateFields();
        List<Pair<Integer, CalculationCreatorPipelineContext>> calcContexts = new ArrayList<>();
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        // A delegating step sees the fields from the top-level list plus those generated or
        // narrowed by earlier steps only. Its own generating or narrowing is applied after its
        // context is built, so it affects later steps alone.
        for (int i = 0; i < flowPlanCreatorPipelineContext.getPlan().getSteps().size(); i++) {
            Step step = flowPlanCreatorPipelineContext.getPlan().getSteps().get(i);
            InputArguments inputArguments = step.getInputArguments();
            if (inputArguments instanceof IDelegatingToCalcAgent) {
                // Each async task gets its own list, so a task and later steps never share one.
                // The field objects themselves stay shared.
                List<IntermediateField> intermediateFields = deepCopyOfList(fields);

                IDelegatingToCalcAgent calcArgs = (IDelegatingToCalcAgent) inputArguments;
                CalculationCreatorPipelineContext calcContext = createCalcContext(flowPlanCreatorPipelineContext, calcArgs, intermediateFields);
                // add this pipeline context to a list along with a left pointer to which step in the plan steps delegated out which is used later
                // at the end of the method to recreate a plan with an update to the input arguments.
                calcContexts.add(Pair.of(i, calcContext));
                // Tasks run concurrently. Each task writes only to its own calcContext, which is
                // read back after all of them finish.
                CompletableFuture<Void> completableFuture = copilotExecutor.runAsync(() -> {
                    calculationCreatorStep.executeStep(calcContext);
                });
                futures.add(completableFuture);
            }
            //if the step generates fields, update the context's intermediateFields for the next step
            if (inputArguments instanceof IFieldGenerating) {
                IFieldGenerating iFieldGenerating = (IFieldGenerating) inputArguments;
                // This builds a new list rather than appending, so copies already handed to
                // earlier tasks don't change. For example, 3 fields plus 2 generated fields gives
                // 5 for later steps.
                fields = Stream.concat(fields.stream(), iFieldGenerating.getGeneratedFields(context.getLocale()).stream().map(Field::toIntermediateField)).collect(Collectors.toList());
            }
            //if the step narrows fields, update the context's intermediateFields for the next step
            if (inputArguments instanceof IFieldNarrowing) {
                IFieldNarrowing iFieldNarrowing = (IFieldNarrowing) inputArguments;
                // When a step both generates and narrows, narrowing runs last, so it also sees the
                // fields that step just generated.
                fields = iFieldNarrowing.narrowFields(fields);
            }

        }
        // With no futures, allOf completes at once. If any task fails, allOf completes
        // exceptionally, the replacement below is skipped, join throws, and the plan keeps its
        // original steps.
        CompletableFuture<Void> allOf = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        allOf.thenRun(() -> {
            // Replacements go into a copy, and the plan's list is swapped only once every
            // replacement is done.
            List<Step> mutableSteps = new ArrayList<>(flowPlanCreatorPipelineContext.getPlan().getSteps());
            calcContexts.forEach(calcContextPair -> {
                // calcContext has been updated with calculation response at this point
                CalculationCreatorPipelineContext calcContext = calcContextPair.getRight();
                // The recorded index is still valid here, because set only replaces elements and
                // the list size never changes.
                Integer indexToReplace = calcContextPair.getLeft();
                Step originalStep = mutableSteps.get(indexToReplace);
                // This cast always succeeds: only indices whose input arguments were
                // IDelegatingToCalcAgent were recorded.
                IDelegatingToCalcAgent delegatingToCalcAgent = (IDelegatingToCalcAgent) originalStep.getInputArguments();
                Step createCalcStepAfterDelegationToAgent = delegatingToCalcAgent.createStepFromAgentResponse(calcContext.getCalculation(), originalStep);
                // update the original step with the updated InputArguments
                mutableSteps.set(indexToReplace, createCalcStepAfterDelegationToAgent);
            });

            // join blocks the pipeline thread until the plan holds the updated steps, so later
            // pipeline stages see them.
            flowPlanCreatorPipelineContext.getPlan().setSteps(mutableSteps);}).join();
    }

    @Override
    public boolean preconditionsMet(BasePipelineContext context) throws PreconditionsNotMet {
        FlowPlanCreatorPipelineContext flowPlanCreatorPipelineContext = (FlowPlanCreatorPipelineContext) context;
        // The step runs only if some plan step delegates and there are intermediate fields to give
        // it. Without these, the loop above could hit a null.
        return flowPlanCreatorPipelineContext.getPlan() != null && flowPlanCreatorPipelineContext.getPlan().getSteps() != null
                && flowPlanCreatorPipelineContext.getPlan().getSteps().stream().anyMatch(step -> step.getInputArguments() instanceof IDelegatingToCalcAgent)
                && flowPlanCreatorPipelineContext.getIntermediateFields() != null;
    }

    /**
     * Each calc request sends only the step's own prompt, with an empty conversation history, plus
     * session data copied from the plan context.
     */
    private CalculationCreatorPipelineContext createCalcContext(FlowPlanCreatorPipelineContext flowPlanCreatorPipelineContext, IDelegatingToCalcAgent calcArgs, List<IntermediateField> fields) {
        CalculationCreatorPipelineContext calculationCreatorPipelineContext = CalculationCreatorPipelineContext.builder()
                .message(new UserChatMessage(ChatMessage.RoleEnum.USER.getValue(), calcArgs.getCalcGeneratingPrompt()))
                .intermediateFields(fields)
                .conversationHistory(List.of())
                .build();
        calculationCreatorPipelineContext.setVizportalAdaptor(flowPlanCreatorPipelineContext.getVizportalAdaptor());
        calculationCreatorPipelineContext.setFlowEditSession(flowPlanCreatorPipelineContext.getFlowEditSession());
        calculationCreatorPipelineContext.setStatusMapId(flowPlanCreatorPipelineContext.getStatusMapId());
        calculationCreatorPipelineContext.setLocale(flowPlanCreatorPipelineContext.getLocale());
        return calculationCreatorPipelineContext;
    }

    //copies the list into a new one; the field objects themselves are shared
    private List<IntermediateField> deepCopyOfList(List<IntermediateField> original) {
        List<IntermediateField> copy = new ArrayList<>(original.size());
        for (IntermediateField intermediateField : original) {
            copy.add(intermediateField);
        }
        return copy;
    }
}

/*
 * Runs one compiled flow as a task for an executor. call starts the evaluation instance with the
 * orchestrator as the listener of its events, then blocks on the returned result until the
 * endpoint results are ready.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;
import com.vallalor.loom.orchestration.impl.FlowRunOrchestratorBase;
import com.vallalor.loom.runtime.EvaluationInstance;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The task that runs a compiled flow: it starts the instance with the orchestrator as listener and
 * waits for its endpoint results; waiting closes the instance.
 */
public class FlowRunner implements Callable<List<? extends EndpointEvaluationResult>> {
    private final EvaluationInstance evaluationInstance;
    private final FlowRunOrchestratorBase orchestrator;

    public FlowRunner(EvaluationInstance evaluationInstance, FlowRunOrchestratorBase orchestrator) {
        this.evaluationInstance = evaluationInstance;
        this.orchestrator = orchestrator;
    }

    @Override
    public List<? extends EndpointEvaluationResult> call() throws Exception {
        // Blocks until the started evaluation yields its results, so this task's own future
        // completes only after the flow has ended.
        return evaluationInstance.start(orchestrator).get();
    }
}

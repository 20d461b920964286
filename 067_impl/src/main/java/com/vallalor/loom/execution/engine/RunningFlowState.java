/*
 * Handle that LoomEngine.startFlowOrAnalysis returns for a run: callers wait on its future or
 * cancel it, and cancel also stops the evaluation instance so the work itself ends, not only the
 * wait on it.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;
import com.vallalor.loom.runtime.EvaluationInstance;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * A flow run the engine started: its id, the future of its endpoint results, the compiled
 * instance it runs and its timings.
 */
public class RunningFlowState {
    private final UUID uuid;
    private final Future<List<? extends EndpointEvaluationResult>> future;
    /**
     * May be null; cancel checks this to choose between interrupting the task and cancelling the
     * evaluation.
     */
    private final EvaluationInstance evaluationInstance;
    private final FlowOperationTimings timings;

    public RunningFlowState(UUID uuid,
                            Future<List<? extends EndpointEvaluationResult>> future,
                            EvaluationInstance evaluationInstance,
                            FlowOperationTimings timings) {
        this.uuid = uuid;
        this.future = future;
        this.evaluationInstance = evaluationInstance;
        this.timings = timings;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Future<List<? extends EndpointEvaluationResult>> getFuture() {
        return future;
    }

    public EvaluationInstance getEvaluationInstance() {
        return evaluationInstance;
    }

    public FlowOperationTimings getTimings() {
        return timings;
    }

    /**
     * Stops the run: the future reads cancelled at once and the evaluation's queries are cancelled, so
     * its runner ends through the evaluation's cancel events; the task is interrupted only before an
     * evaluation exists.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Example: with an instance present, cancel(true) still passes false to the future, so the
        // thread running FlowRunner is not interrupted; with no instance, cancel(true) interrupts
        // it.
        boolean cancelled = future.cancel(evaluationInstance == null && mayInterruptIfRunning);
        if (evaluationInstance != null) {
            evaluationInstance.cancel();
        }
        // Reports only the future's cancel result; the evaluation's cancel adds nothing to the
        // value returned.
        return cancelled;
    }
}

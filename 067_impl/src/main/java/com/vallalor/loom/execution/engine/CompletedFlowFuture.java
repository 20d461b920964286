/*
 * Wraps results that already exist in a Future that is always done. Both get methods return the
 * same list at once and never block or throw, and cancel always fails and reports false.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The future of a flow run that finished before it was handed out. */
public class CompletedFlowFuture implements Future<List<? extends EndpointEvaluationResult>> {
    private final List<? extends EndpointEvaluationResult> results;

    public CompletedFlowFuture(List<? extends EndpointEvaluationResult> results) {
        this.results = results;
    }

    /**
     * The run is already finished, so cancel has nothing to stop and always returns false.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public List<? extends EndpointEvaluationResult> get() {
        return results;
    }

    /**
     * The timeout is ignored, because the results are already available.
     */
    @Override
    public List<? extends EndpointEvaluationResult> get(long timeout, TimeUnit unit) {
        return results;
    }
}

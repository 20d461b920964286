/*
 * Turns a finished failed run into a Future that is always done and whose get always throws. The
 * interrupted flag chooses the exception: for example, a future built with interrupted = true
 * makes get throw InterruptedException and makes isCancelled return true. With false, get throws
 * an ExecutionException with a null cause, so the caller gets no error detail from it. Any partial
 * results stay reachable through getResults.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The future of a flow run that failed, or was interrupted, before it was handed out; the failure
 * itself went to the run's listener. get throws InterruptedException for an interrupted run and
 * ExecutionException otherwise.
 */
public class FailedFlowFuture implements Future<List<? extends EndpointEvaluationResult>> {
    /**
     * Kept only for getResults, because both get methods throw without returning it.
     */
    private final List<? extends EndpointEvaluationResult> results;
    private final boolean interrupted;

    public FailedFlowFuture(List<? extends EndpointEvaluationResult> results, boolean interrupted) {
        this.results = results;
        this.interrupted = interrupted;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    /**
     * An interrupted run is reported as cancelled, even though cancel itself never succeeds.
     */
    @Override
    public boolean isCancelled() {
        return interrupted;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public List<? extends EndpointEvaluationResult> get() throws InterruptedException, ExecutionException {
        if (interrupted) {
            throw new InterruptedException();
        }
        // The cause is null, so the exception holds only this fixed message.
        throw new ExecutionException("The flow run failed", null);
    }

    @Override
    public List<? extends EndpointEvaluationResult> get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        // The timeout is ignored. The timed get throws exactly what the untimed get does, at once.
        return get();
    }

    public List<? extends EndpointEvaluationResult> getResults() {
        return results;
    }
}

/*
 * Pairs the optimized execution plan the backend built with the unoptimized plan built from the
 * same results; both are exposed through getters.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;

/** The plan the backend compile built, and the same plan before optimization. */
public class BackendCompilationResults {
    private final ExecutionPlan executionPlan;
    private final ExecutionPlan unoptimizedExecutionPlan;

    public BackendCompilationResults(ExecutionPlan executionPlan, ExecutionPlan unoptimizedExecutionPlan) {
        this.executionPlan = executionPlan;
        this.unoptimizedExecutionPlan = unoptimizedExecutionPlan;
    }

    public ExecutionPlan getExecutionPlan() {
        return executionPlan;
    }

    public ExecutionPlan getUnoptimizedExecutionPlan() {
        return unoptimizedExecutionPlan;
    }
}

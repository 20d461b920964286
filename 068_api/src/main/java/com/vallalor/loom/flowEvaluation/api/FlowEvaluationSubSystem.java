/*
 * Turns an execution plan into a job that can be started, awaited or cancelled.
 */
package com.vallalor.loom.flowEvaluation.api;

public interface FlowEvaluationSubSystem {
    FlowEvaluationJob createJob(ExecutionPlan plan);
}

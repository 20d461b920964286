/*
 * Gives an execution graph's root unit and the units that yield results.
 */
package com.vallalor.loom.flowEvaluation.api;

import java.util.Set;

public interface ExecutionPlan {
    ExecutionUnit getExecutionRoot();

    Set<ExecutionUnit> getResultUnits();
}

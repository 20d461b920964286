/*
 * Extends the public compilation results with the frontend context the compile used, which is
 * visible only inside the package. Its node errors are always that context's compilation errors,
 * and the shorter constructor builds results with no plans.
 */
package com.vallalor.loom.lang;

import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.lang.backend.NodesToRun;
import com.vallalor.loom.lang.frontend.FrontendContext;

import java.util.Map;
import java.util.Set;

/** Compilation results that keep the frontend context they were built from (for the flow metadata). */
class InternalCompilationResults extends CompilationResults {
    final FrontendContext frontendContext;

    InternalCompilationResults(FrontendContext frontendContext, ExecutionPlan executionPlan, ExecutionPlan unoptimizedExecutionPlan,
                               NodesToRun nodesToRun, Map<String, Set<String>> unchangedColumns) {
        // The error multimap is the context's own, taken at construction time.
        super(executionPlan, unoptimizedExecutionPlan, nodesToRun, frontendContext.getCompilationErrors(), unchangedColumns);
        this.frontendContext = frontendContext;
    }

    /** Results of a compile that stopped after the frontend: no plan. */
    InternalCompilationResults(FrontendContext frontendContext, NodesToRun nodesToRun, Map<String, Set<String>> unchangedColumns) {
        this(frontendContext, null, null, nodesToRun, unchangedColumns);
    }
}

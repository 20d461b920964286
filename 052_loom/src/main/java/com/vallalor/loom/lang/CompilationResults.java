/*
 * Holds, as public final fields, everything a compile of a flow document hands to its callers:
 * both plans, the nodes that run, the per-node errors and the unchanged columns per namespace. The
 * constructor is protected, so results are built through subclasses such as
 * InternalCompilationResults, which takes the errors from its frontend context.
 */
package com.vallalor.loom.lang;

import com.google.common.collect.ListMultimap;
import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.backend.NodesToRun;

import java.util.Map;
import java.util.Set;

/**
 * What a compile of a flow document hands on: the execution plan (null when the frontend failed),
 * the plan before optimization, the nodes that run, the errors of each node (document-wide errors
 * under the empty path) and, per namespace, the columns unchanged since the previous run (null when
 * not known).
 */
public class CompilationResults {
    public final ExecutionPlan executionPlan;
    public final ExecutionPlan unoptimizedExecutionPlan;
    public final NodesToRun nodesToRun;
    public final ListMultimap<NodePath, LangUserException> nodeErrors;
    public final Map<String, Set<String>> unchangedColumns;

    /**
     * Stores each reference as given; nodeErrors is the caller's own multimap, so errors added to
     * it later show here too.
     */
    protected CompilationResults(ExecutionPlan executionPlan, ExecutionPlan unoptimizedExecutionPlan, NodesToRun nodesToRun,
                                 ListMultimap<NodePath, LangUserException> nodeErrors, Map<String, Set<String>> unchangedColumns) {
        this.executionPlan = executionPlan;
        this.unoptimizedExecutionPlan = unoptimizedExecutionPlan;
        this.nodesToRun = nodesToRun;
        this.nodeErrors = nodeErrors;
        this.unchangedColumns = unchangedColumns;
    }
}

package com.vallalor.loom.flowEvaluation.api;

import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.columnordering.ColumnOrderingPolicy;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Jobs hold resources until close, so callers should use try-with-resources.
 */
public interface FlowEvaluationJob extends AutoCloseable {
    ExecutionPlan getExecutionPlan();

    CompilationResults getCompilationResults();

    /** The cache transaction the job's materialized entities are read and written under. */
    CacheOperation getCacheTransaction();

    /** Stops the job: running and waiting executions are cancelled. */
    void cancel();

    /** Waits for every execution of the job and returns their results. */
    List<? extends EndpointEvaluationResult> waitForFlow() throws LoomException;

    /** The schema of the job's first result. */
    Schema getSchema();

    Schema getSchema(OutputEndpoint outputEndpoint);

    Map<OutputEndpoint, Schema> getSchemas(ColumnOrderingPolicy policy);

    Set<OutputEndpoint> getResultEndpoints();

    /**
     * The listener receives progress callbacks, and the returned Future yields the endpoint
     * results.
     */
    Future<List<? extends EndpointEvaluationResult>> start(
        FlowEvaluationListener flowEvaluationListener);
}

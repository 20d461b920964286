package com.vallalor.loom.flowEvaluation.api;

import com.vallalor.loom.common.fileformat.OutputEndpoint;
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

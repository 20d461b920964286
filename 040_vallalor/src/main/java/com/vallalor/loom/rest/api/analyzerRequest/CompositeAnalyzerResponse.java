/*
 * Has the same shape and factories as AnalyzerRequestResponse. The success factory sets all four
 * fields, and the error factory sets only the uuid and errorInfo.
 */
package com.vallalor.loom.rest.api.analyzerRequest;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.rest.api.ErrorInfo;

import java.util.Map;
import java.util.UUID;

/** The answer to a composite analyzer request: each analyzer's result under the caller's key, or the errors met. */
public class CompositeAnalyzerResponse {
    public UUID uuid;
    public Map<String, AnalysisResult> results;
    public ErrorInfo errorInfo;
    public FlowOperationTimings timings;

    /**
     * Takes errorInfo as well, so errors can be returned together with the results that did
     * succeed.
     */
    public static CompositeAnalyzerResponse createSuccessResponse(UUID uuid, Map<String, AnalysisResult> results,
                                           ErrorInfo errorInfo, FlowOperationTimings timings) {
        CompositeAnalyzerResponse response = new CompositeAnalyzerResponse();
        response.uuid = uuid;
        response.results = results;
        response.errorInfo = errorInfo;
        response.timings = timings;
        return response;
    }

    /**
     * Leaves results and timings null, so readers should look at errorInfo before the map.
     */
    public static CompositeAnalyzerResponse createErrorResponse(UUID uuid, ErrorInfo errorInfo) {
        CompositeAnalyzerResponse response = new CompositeAnalyzerResponse();
        response.uuid = uuid;
        response.errorInfo = errorInfo;
        return response;
    }
}

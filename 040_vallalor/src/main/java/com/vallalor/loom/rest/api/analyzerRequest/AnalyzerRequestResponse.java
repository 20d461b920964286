/*
 * Responses are built through two static factories. The success factory fills all four fields, and
 * the error factory sets only the uuid and the error info.
 */
package com.vallalor.loom.rest.api.analyzerRequest;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.rest.api.ErrorInfo;

import java.util.Map;
import java.util.UUID;

/** The answer to an analyzer request: the analyzer's result under its name, or the errors met. */
public class AnalyzerRequestResponse {
    public UUID uuid;
    public Map<String, AnalysisResult> results;
    public ErrorInfo errorInfo;
    public FlowOperationTimings timings;

    /**
     * Still takes an ErrorInfo, so a success response can carry errors beside its results.
     */
    public static AnalyzerRequestResponse createSuccessResponse(UUID uuid, Map<String, AnalysisResult> results,
                                           ErrorInfo errorInfo, FlowOperationTimings timings) {
        AnalyzerRequestResponse response = new AnalyzerRequestResponse();
        response.uuid = uuid;
        response.results = results;
        response.errorInfo = errorInfo;
        response.timings = timings;
        return response;
    }

    /**
     * Results and timings stay null here, so readers must check errorInfo before they use results.
     */
    public static AnalyzerRequestResponse createErrorResponse(UUID uuid, ErrorInfo errorInfo) {
        AnalyzerRequestResponse response = new AnalyzerRequestResponse();
        response.uuid = uuid;
        response.errorInfo = errorInfo;
        return response;
    }
}

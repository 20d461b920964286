/*
 * Extends FlowOperationResponse with three result slots whose setters return this, so a response
 * can be built in one chained expression.
 */
package com.vallalor.loom.rest.api.cacheRequest;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;

import java.util.List;
import java.util.Map;

/**
 * The answer to a cache request: the flow state (status, errors, schema, timings) and the rows,
 * bins and analyzer results (by analyzer name) read from the cached results.
 */
public class CacheRequestResponse extends FlowOperationResponse {
    /**
     * Stays null until it is set, so a response without rows has null here rather than an empty
     * list.
     */
    private List<RowResult> rowResults;
    private Map<String, BinningResult> binningResults;
    private Map<String, AnalysisResult> analyzerResults;

    public List<RowResult> getRowResults() {
        return rowResults;
    }

    /**
     * Returns the response rather than void. For example, new
     * CacheRequestResponse().setRowResults(rows).setAnalyzerResults(map) builds a response in one
     * line.
     */
    public CacheRequestResponse setRowResults(List<RowResult> rowResults) {
        this.rowResults = rowResults;
        return this;
    }

    public Map<String, BinningResult> getBinningResults() {
        return binningResults;
    }

    public CacheRequestResponse setBinningResults(Map<String, BinningResult> binningResults) {
        this.binningResults = binningResults;
        return this;
    }

    public Map<String, AnalysisResult> getAnalyzerResults() {
        return analyzerResults;
    }

    public CacheRequestResponse setAnalyzerResults(Map<String, AnalysisResult> analyzerResults) {
        this.analyzerResults = analyzerResults;
        return this;
    }
}

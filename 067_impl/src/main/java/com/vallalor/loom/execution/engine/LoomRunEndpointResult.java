/*
 * Holder of one endpoint's analysis outcome; FlowResultsGatherer builds it and
 * LoomEngine.runAnalysis returns it. Every field is set once in the constructor and each getter
 * returns the same reference, so lists and maps are shared with whoever built the result.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.lang.api.Schema;

import java.util.List;
import java.util.Map;

/**
 * The results of analysing one endpoint: its rows, the binning per column, the analyzers' results
 * and errors, its schema, the timings and whether the rows are a sample.
 */
public class LoomRunEndpointResult {
    /**
     * Errors of the analyzers, returned next to the results rather than in their place.
     */
    private final List<LoomException> analyzerErrors;
    /**
     * Holds zero or one entry when built by FlowResultsGatherer: empty if no row result was
     * produced.
     */
    private final List<RowResult> rowResult;
    private final Map<String, BinningResult> binningResults;
    private final Schema schema;
    /**
     * Each analyzer paired with its result; the test reads entry 0's result as a
     * TotalRowCountAnalyzerResult.
     */
    private final List<AnalyzerAndResult> analyzerResults;
    private final AnalyzerEvaluationTimings analyzerEvaluationTimings;
    private final boolean isCacheSampled;

    public LoomRunEndpointResult(List<LoomException> analyzerErrors,
                                 List<RowResult> rowResult,
                                 Map<String, BinningResult> binningResults,
                                 Schema schema,
                                 List<AnalyzerAndResult> analyzerResults,
                                 AnalyzerEvaluationTimings analyzerEvaluationTimings,
                                 boolean isCacheSampled) {
        this.analyzerErrors = analyzerErrors;
        this.rowResult = rowResult;
        this.binningResults = binningResults;
        this.schema = schema;
        this.analyzerResults = analyzerResults;
        this.analyzerEvaluationTimings = analyzerEvaluationTimings;
        this.isCacheSampled = isCacheSampled;
    }

    public List<LoomException> getAnalyzerErrors() {
        return analyzerErrors;
    }

    /**
     * Check for emptiness before get(0): a result without rows holds an empty list.
     */
    public List<RowResult> getRowResult() {
        return rowResult;
    }

    public Map<String, BinningResult> getBinningResults() {
        return binningResults;
    }

    public Schema getSchema() {
        return schema;
    }

    public List<AnalyzerAndResult> getAnalyzerResults() {
        return analyzerResults;
    }

    public AnalyzerEvaluationTimings getAnalyzerEvaluationTimings() {
        return analyzerEvaluationTimings;
    }

    public boolean isCacheSampled() {
        return isCacheSampled;
    }
}

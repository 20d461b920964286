/*
 * Static factory for LoomRunEndpointResult that turns an optional single row result into the list
 * the result stores; all other arguments pass through unchanged, by reference.
 */
package com.vallalor.loom.execution.engine.impl;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.execution.engine.LoomRunEndpointResult;
import com.vallalor.loom.lang.api.Schema;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/** Puts the results of analysing one endpoint together. */
public final class FlowResultsGatherer {
    /**
     * Private, so the class is never instantiated; it only holds the static method.
     */
    private FlowResultsGatherer() {
    }

    /** A null row result gives an endpoint result without rows. */
    public static LoomRunEndpointResult createEndpointResult(List<LoomException> analyzerErrors,
                                                             @Nullable RowResult rowResult,
                                                             Map<String, BinningResult> binningResults,
                                                             Schema schema,
                                                             List<AnalyzerAndResult> analyzerResults,
                                                             AnalyzerEvaluationTimings analyzerEvaluationTimings,
                                                             boolean isCacheSampled) {
        // Example: a RowResult r gives [r] and null gives []; both lists are immutable, so no rows
        // can be added to the result later.
        List<RowResult> rows = rowResult == null ? ImmutableList.of() : ImmutableList.of(rowResult);
        return new LoomRunEndpointResult(analyzerErrors, rows, binningResults, schema, analyzerResults,
                analyzerEvaluationTimings, isCacheSampled);
    }
}

/*
 * Analysis result that Jackson writes with a single "tuples" property, a map from integer keys to
 * lists of values; the constructor always passes version 0 to AnalysisResult.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.List;
import java.util.Map;

public class JoinConditionVirtualScrollAnalyzerResult extends AnalysisResult{
    @JsonProperty("tuples")
    private Map<Integer, List<Object>> tuples;

    JoinConditionVirtualScrollAnalyzerResult(Map<Integer, List<Object>> tuples){
        super(0L);
        this.tuples = tuples;
    }

    protected Map<Integer, List<Object>> getTuples() { return tuples; }
}

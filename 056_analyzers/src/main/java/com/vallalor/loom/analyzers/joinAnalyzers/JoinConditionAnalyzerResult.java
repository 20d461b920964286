package com.vallalor.loom.analyzers.joinAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinConditionAnalyzerResult extends AnalysisResult
{
    @JsonProperty("tuples")
    private Map<Integer, List<Object>> tuples;

    @JsonProperty("totalRowCount")
    private int totalRowCount;

    @JsonProperty("startValues")
    private ArrayList<Object> startValues;

    @JsonProperty("endValues")
    private ArrayList<Object> endValues;

    JoinConditionAnalyzerResult(Map<Integer, List<Object>> tuples, int totalRowCount, ArrayList<Object> startValues, ArrayList<Object> endValues)
    {
        // The base AnalysisResult value is fixed at 0L for every instance.
        super(0L);
        this.tuples = tuples;
        this.totalRowCount = totalRowCount;
        // The lists are kept as given. JoinConditionPredefinedTupleCreator passes its own instance
        // lists here.
        this.startValues = startValues;
        this.endValues = endValues;
    }

    protected Map<Integer, List<Object>> getTuples()
    {
        return tuples;
    }
}

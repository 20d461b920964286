/*
 * One output row, holding aggregate values keyed by function or diff name and group-by values in
 * group-by order. The package-private constructor starts both containers empty for the analyzers
 * to fill. The Jackson constructor takes both maps as given.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FixedLODCalcAnalyzerRow {
    @JsonProperty("aggFuncToValue")
    Map<String, Object> aggFuncToValue;

    @JsonProperty("groupBys")
    private ArrayList<Object> groupBys;

    FixedLODCalcAnalyzerRow() {
        groupBys = new ArrayList<>();
        aggFuncToValue = new HashMap<>();
    }

    @JsonCreator
    public FixedLODCalcAnalyzerRow(
                    @JsonProperty("aggFuncToValue") Map<String, Object> aggFuncToValue,
                    @JsonProperty("groupBys") ArrayList<Object> groupBys) {
                    this.aggFuncToValue = aggFuncToValue;
                    this.groupBys = groupBys;
            }

    void addGroupBy(Object groupBy) {
        // Order matters, because entries line up by position with the context's group-by names.
        groupBys.add(groupBy);
    }

    void setValue(String aggFunc, Object value) {
        // HashMap.put replaces any earlier value stored under the same key.
        aggFuncToValue.put(aggFunc, value);
    }
}

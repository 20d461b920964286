/*
 * Settings shared by the LOD analyzers, deserialised from JSON: the group-by column names, an
 * optional aggregation column and an aggregation function name.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nullable;

public class FixedLODCalcContext {
    @JsonProperty("groupBys")
    private final List<String> groupBys;
    /**
     * A null value means no aggregation, and both analyzers then query and return only the
     * group-by values.
     */
    @JsonProperty("aggregationColumn")
    @Nullable
    private final String aggregationColumn;
    /**
     * FixedLODDateCalcAnalyzer adds this to its MIN, MAX and COUNT set, while FixedLODCalcAnalyzer
     * takes its functions from its constructor instead.
     */
    @JsonProperty("aggregationFunction")
    private final String aggregationFunction;

    @JsonCreator
    public FixedLODCalcContext(
            @JsonProperty("groupBys") List<String> groupBys,
            @JsonProperty("aggregationColumn") String aggregationColumn,
            @JsonProperty("aggregationFunction") String aggregationFunction) {
        this.groupBys = groupBys;
        this.aggregationColumn = aggregationColumn;
        this.aggregationFunction = aggregationFunction;
    }

    public List<String> getGroupBys() {
        return groupBys;
    }

    public String getAggregationColumn() {
        return aggregationColumn;
    }

    public String getAggregationFunction() {
        return aggregationFunction;
    }
}

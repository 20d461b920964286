/*
 * Describes a rank calculation, deserialized by Jackson: the columns to group by, the columns to
 * rank on and the name of the calc column. RankCalcAnalyzer uses all three to build its
 * aggregation and sort order and to read back each row.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RankCalcContext {
    @JsonProperty("groupByColumns")
    private final List<String> groupByColumns;
    @JsonProperty("rankedColumns")
    private final List<RankColumn> rankedColumns;
    @JsonProperty("calcName")
    private final String calcName;

    @JsonCreator
    public RankCalcContext(@JsonProperty("groupByColumns") List<String> groupByColumns,
                               @JsonProperty("rankedColumns") List<RankColumn> rankedColumns,
                               @JsonProperty("calcName") String calcName) {
        // Lists are kept as passed, neither copied nor checked for null.
        this.groupByColumns = groupByColumns;
        this.rankedColumns = rankedColumns;
        this.calcName = calcName;
    }

    public List<String> getGroupByColumns() {
        return this.groupByColumns;
    }

    public List<RankColumn> getRankedColumns() {
        return this.rankedColumns;
    }

    public String getCalcName() {
        return this.calcName;
    }
}

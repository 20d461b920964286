/*
 * Describes a lookup calculation, deserialized by Jackson from JSON: the columns to group by, the
 * ordered columns, the compute-using column and the name of the calc column. LookupCalcAnalyzer
 * reads it to decide which columns to select and how to split each row. The fields are final and
 * are never checked for null, so missing JSON properties stay null.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LookupCalcContext {
    @JsonProperty("groupByColumns")
    private final List<String> groupByColumns;
    @JsonProperty("orderByColumns")
    private final List<OrderByColumn> orderByColumns;
    @JsonProperty("computeUsing")
    private final String computeUsing;
    @JsonProperty("calcName")
    private final String calcName;

    @JsonCreator
    public LookupCalcContext(@JsonProperty("groupByColumns") List<String> groupByColumns,
                             @JsonProperty("orderByColumns") List<OrderByColumn> orderByColumns,
                             @JsonProperty("computeUsing") String computeUsing,
                             @JsonProperty("calcName") String calcName) {
        // Stores the lists as passed, without copying, so a later change to the caller's list
        // shows through the getters.
        this.groupByColumns = groupByColumns;
        this.orderByColumns = orderByColumns;
        this.computeUsing = computeUsing;
        this.calcName = calcName;
    }

    public List<String> getGroupByColumns() {
        return this.groupByColumns;
    }

    public List<OrderByColumn> getOrderByColumns() {
        return this.orderByColumns;
    }

    public String getComputeUsing() {
        return this.computeUsing;
    }

    public String getCalcName() {
        return this.calcName;
    }

}

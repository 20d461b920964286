/*
 * Describes a tile analysis: the grouping columns, the ordering columns with their direction, and
 * the name of the calculated column. Jackson builds it from JSON, and the analyzer reads it to
 * build both the query and the row lookups.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TileCalcContext {

    @JsonProperty("groupByColumns") private final List<String> groupByColumns;
    @JsonProperty("orderByColumns") private final List<OrderByColumn> orderByColumns;
    @JsonProperty("calcName") private final String calcName;

    /**
     * Stores the lists exactly as given, without copying them; if a JSON property is missing, its
     * field is left null.
     */
    @JsonCreator
    public TileCalcContext(@JsonProperty("groupByColumns") List<String> groupByColumns,
                           @JsonProperty("orderByColumns") List<OrderByColumn> orderByColumns,
                           @JsonProperty("calcName") String calcName) {

        this.groupByColumns = groupByColumns;
        this.orderByColumns = orderByColumns;
        this.calcName = calcName;
    }

    public List<String> getGroupByColumns() {
        return groupByColumns;
    }

    public List<OrderByColumn> getOrderByColumns() {
        return orderByColumns;
    }

    public String getCalcName() {
        return calcName;
    }
}

/*
 * Holds one result row of the tile query, with the group-by and order-by cell values in context
 * column order, the calc value and its count, all serialized by Jackson.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TileCalcAnalyzerRow {

    @JsonProperty("orderBys")
    List<Object> orderBys;

    @JsonProperty("groupBys")
    List<Object> groupBys;

    @JsonProperty("tileValue")
    Object tileValue;

    @JsonProperty("count")
    Object count;

    public TileCalcAnalyzerRow(@JsonProperty("orderBys") List<Object> orderBys,
                               @JsonProperty("groupBys") List<Object> groupBys,
                               @JsonProperty("tileValue") Object tileValue,
                               @JsonProperty("count") Object count) {
        this.orderBys = orderBys;
        this.groupBys = groupBys;
        this.tileValue = tileValue;
        this.count = count;
    }
}

/*
 * Holds one lookup result row, serialized with Jackson under the four property names shown.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LookupCalcAnalyzerRow {
    @JsonProperty("groupBys")
    List<Object> groupBys;
    @JsonProperty("orderBys")
    List<Object> orderBys;
    @JsonProperty("computeUsingValue")
    Object computeUsingValue;
    @JsonProperty("resultsValue")
    Object resultsValue;

    /**
     * Constructor argument order is groupBys, orderBys, computeUsingValue, resultsValue; update
     * passes its values in this order.
     */
    public LookupCalcAnalyzerRow(@JsonProperty("groupBys") List<Object> groupBys,
                                 @JsonProperty("orderBys") List<Object> orderBys,
                                 @JsonProperty("computeUsingValue") Object computeUsingValue,
                                 @JsonProperty("resultsValue") Object resultsValue) {
        this.groupBys = groupBys;
        this.orderBys = orderBys;
        this.computeUsingValue = computeUsingValue;
        this.resultsValue = resultsValue;
    }
}

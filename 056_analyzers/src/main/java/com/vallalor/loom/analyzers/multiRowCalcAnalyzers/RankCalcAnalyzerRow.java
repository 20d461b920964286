/*
 * Holds one grouped rank result row: the ranked column values and group-by values, each in context
 * order, plus the rank and count.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RankCalcAnalyzerRow {

    @JsonProperty("ranks")
    List<Object> ranks;

    @JsonProperty("groupBys")
    List<Object> groupBys;

    @JsonProperty("rank")
    Object rank;

    // number of rows in the group determined by group by dimensions
    @JsonProperty("count")
    Object count;

    /**
     * Package-private, so only code in this package constructs rows directly; update passes values
     * in this order.
     */
    RankCalcAnalyzerRow(@JsonProperty("ranks") List<Object> ranks,
                        @JsonProperty("groupBys") List<Object> groupBys,
                        @JsonProperty("rank") Object rank,
                        @JsonProperty("count") Object count) {
        this.ranks = ranks;
        this.groupBys = groupBys;
        this.rank = rank;
        this.count = count;
    }
}

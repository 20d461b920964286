/*
 * An OrderedColumn that names one column a rank calc orders by, deserialized by Jackson.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RankColumn extends OrderedColumn {
    public RankColumn(@JsonProperty("columnName") String column,
                      @JsonProperty("sortType") String sortType) {
        setColumnName(column);
        setSortType(sortType);
    }
}

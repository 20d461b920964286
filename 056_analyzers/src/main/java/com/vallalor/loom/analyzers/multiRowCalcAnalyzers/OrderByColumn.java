/*
 * An OrderedColumn used as an order-by column of a lookup calc, deserialized by Jackson.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OrderByColumn extends OrderedColumn {
    public OrderByColumn(@JsonProperty("columnName") String column,
                         @JsonProperty("sortType") String sortType) {
        setColumnName(column);
        setSortType(sortType);
    }
}

/*
 * Holds the settings of one values-to-columns step as fixed values, with the group-by names and
 * the new columns copied into immutable lists at construction.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Rows to columns: group by the groupbys, and for each new column aggregate (aggFunc) the
 * aggregate column over the rows whose pivot column holds that column's value.
 */
public class ValuesToColumnsExpression {
    /**
     * For example, an aggFunc naming a sum, aggregateColumn Sales, pivotColumn Region and groupbys
     * [Year] give one row per year, and a new column for the value East holds the sum of Sales
     * over that year's East rows.
     */
    private final String aggFunc;
    private final String aggregateColumn;
    private final String pivotColumn;
    private final ImmutableList<String> groupbys;
    private final ImmutableList<ValuesToColumnsFieldValuePair> newColumns;

    public ValuesToColumnsExpression(String aggFunc, String aggregateColumn, String pivotColumn, List<String> groupbys,
                                     List<ValuesToColumnsFieldValuePair> newColumns) {
        this.aggFunc = aggFunc;
        this.aggregateColumn = aggregateColumn;
        this.pivotColumn = pivotColumn;
        // ImmutableList.copyOf throws NullPointerException for a null list or a null element, so
        // both lists must be given, even if empty.
        this.groupbys = ImmutableList.copyOf(groupbys);
        this.newColumns = ImmutableList.copyOf(newColumns);
    }

    public String getAggFunc() {
        return aggFunc;
    }

    public String getAggregateColumn() {
        return aggregateColumn;
    }

    public String getPivotColumn() {
        return pivotColumn;
    }

    public List<String> getGroupbys() {
        return groupbys;
    }

    public List<ValuesToColumnsFieldValuePair> getNewColumns() {
        return newColumns;
    }
}

/*
 * Helpers that fill a caller-owned dimension map and sort-order list for an aggregation query, and
 * build a count-and-min measure map. Both add methods change the given map and list in place and
 * append sort orders in column order, so the order of calls sets the sort priority.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;
import com.vallalor.loom.lang.operations.AggregateCompiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankTileAnalyzerUtils {
    /**
     * Each column becomes a dimension keyed by its own name and an ascending sort order typed from
     * the field's datatype in base, so each column must be a field of base. A duplicate column
     * overwrites its dimension entry but appends a second sort order.
     */
    static void addDimensionAndDefaultSortOrder(Entity base, Map<String, String> dimension,
                                                List<SortOrder> sortOrders, List<String> columns) {
        for (String column : columns) {
            dimension.put(column, LogicalField.nameToExpression(column));

            String colType = base.getFields().get(column).getDatatype();

            SortOrder sortOrder = new SortOrder(
                    LogicalField.nameToExpression(column),
                    LogicalModelCompilerHelpers.createIdentifier(column, colType),
                    true);

            sortOrders.add(sortOrder);
        }
    }

    static void addDimensionAndSortOrder(Entity base, Map<String, String> dimension,
                                         List<SortOrder> sortOrders, List<OrderByColumn> columns) {
        for (OrderByColumn orderedColumn : columns) {
            String columnName = orderedColumn.getColumnName();
            // Only the exact string "ASC" sorts ascending; "asc", "DESC" or any other value sorts
            // descending, and a null sort type throws a NullPointerException here.
            boolean isAscending = orderedColumn.getSortType().equals("ASC");

            dimension.put(columnName, LogicalField.nameToExpression(columnName));
            String colType = base.getFields().get(columnName).getDatatype();

            SortOrder sortOrder = new SortOrder(
                    LogicalField.nameToExpression(columnName),
                    LogicalModelCompilerHelpers.createIdentifier(columnName, colType),
                    isAscending);

            sortOrders.add(sortOrder);
        }
    }

    /**
     * Maps count to COUNT(calcName) and calcName to MIN(calcName); if both names are equal, the
     * MIN entry replaces the COUNT entry.
     */
    static Map<String, String> getMeasures(String count, String calcName) {
        Map<String, String> measure = new HashMap<>();
        measure.put(count, AggregateCompiler.generateAggregateExpression(calcName, "COUNT", null, new ArrayList<>()));
        measure.put(calcName, AggregateCompiler.generateAggregateExpression(calcName, "MIN", null, new ArrayList<>()));
        return measure;
    }
}

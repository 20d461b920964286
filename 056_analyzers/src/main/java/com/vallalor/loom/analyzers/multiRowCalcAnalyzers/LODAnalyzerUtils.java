/*
 * Shared setup for the group-by-only parts of both analyzers' queries. Each group-by name becomes
 * a dimension keyed by that name and a SortOrder typed from the base entity's field. Both outputs
 * are filled into the caller's containers in input order.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;

import java.util.List;
import java.util.Map;

public class LODAnalyzerUtils {

    /*
     * Helper method to create dimension and sort-orders for groupBy columns
     */
    static void populateDimensionsAndSortOrdersFromGroupBys(List<String> groupBys, LogicalModel base,
    Map<String, String> dimension, List<SortOrder> sortOrders) {
        for (String groupBy : groupBys) {
            dimension.put(groupBy, LogicalField.nameToExpression(groupBy));
            // Each group-by must name a field of the base entity, because its datatype is read
            // from that field to build the sort identifier.
            String colType = base.getEntity().getFields().get(groupBy).getDatatype();
            SortOrder so = new SortOrder(LogicalField.nameToExpression(groupBy),
            LogicalModelCompilerHelpers.createIdentifier(groupBy, colType),
            true);
            sortOrders.add(so);
        }
    }
}

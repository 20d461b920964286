/*
 * Marks an Aggregation as a table calculation; it adds no state and passes the dimensions and
 * measures to the Aggregation constructor unchanged.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import java.util.List;

/**
 * An aggregation computed as a table calculation over the rows; not supported by the AQL compiler.
 */
public class TableCalcAggregation extends Aggregation {
    public TableCalcAggregation(List<? extends LogicalField> dimensions, List<? extends LogicalField> measures) {
        super(dimensions, measures);
    }
}

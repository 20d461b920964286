/*
 * Reorders arguments: the constructor takes measures then dimensions, and passes them to
 * Aggregation with dimensions first.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import java.util.List;

/**
 * An aggregation given as its measures, then the dimensions to group by.
 */
public class GroupByAggregation extends Aggregation {
    public GroupByAggregation(List<? extends LogicalField> measures, List<? extends LogicalField> dimensions) {
        super(dimensions, measures);
    }
}

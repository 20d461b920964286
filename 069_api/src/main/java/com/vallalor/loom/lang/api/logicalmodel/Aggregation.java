/*
 * Holds an aggregation's grouping fields and measure fields as two immutable lists, fixed at
 * construction.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Group the rows by the dimensions and compute the measures (aggregate calculations) per group.
 */
public class Aggregation {
    private final ImmutableList<LogicalField> dimensions;
    private final ImmutableList<LogicalField> measures;

    /**
     * Both lists are copied, so later changes to the caller's lists don't reach this object;
     * Guava's copyOf throws on a null list or a null element.
     */
    public Aggregation(List<? extends LogicalField> dimensions, List<? extends LogicalField> measures) {
        this.dimensions = ImmutableList.copyOf(dimensions);
        this.measures = ImmutableList.copyOf(measures);
    }

    public List<LogicalField> getDimensions() {
        return dimensions;
    }

    public List<LogicalField> getMeasures() {
        return measures;
    }
}

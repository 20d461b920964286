/*
 * Holds one unpivot row's bindings in order as an immutable copy; Guava's copyOf throws on a null
 * list or a null binding.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** The bindings that make one output row of an unpivot from each input row. */
public class ColumnToRowExpression {
    private final ImmutableList<ColumnToRowBinding> bindings;

    public ColumnToRowExpression(List<ColumnToRowBinding> bindings) {
        this.bindings = ImmutableList.copyOf(bindings);
    }

    public List<ColumnToRowBinding> getBindings() {
        return bindings;
    }
}

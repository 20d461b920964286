/*
 * Maps the client's filter and sort objects onto the engine's interaction types, one converted
 * object per input, and keeps null meaning none at every level.
 */
package com.vallalor.loom.rest.interactionFilters;

import com.vallalor.loom.lang.interactionOps.InteractionExpressionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionIsNullFilter;
import com.vallalor.loom.lang.interactionOps.InteractionNotFilter;
import com.vallalor.loom.lang.interactionOps.InteractionSort;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the filters of a request into the interaction filters the engine applies to results.
 */
public final class InteractionOpConverter {
    private InteractionOpConverter() {
    }

    /** Null for no filter. */
    public static InteractionFilter convertFlowOperation(FlowFilterOperation operation) {
        if (operation == null) {
            return null;
        }
        // Checked in this order, so an operation with several fields set becomes a single filter:
        // not first, recursing into the inner filter, then the null check, then the expression.
        if (operation.not != null) {
            return new InteractionNotFilter(convertFlowOperation(operation.not));
        }
        if (operation.isNullColumn != null) {
            return new InteractionIsNullFilter(operation.isNullColumn);
        }
        return new InteractionExpressionFilter(operation.expression);
    }

    /** Null for no sorts; the sorts in the order given. */
    public static List<InteractionSort> convertSortOperations(List<FlowSortOperation> operations) {
        if (operations == null) {
            return null;
        }
        // A new list, so the client's list is left unchanged; an empty list gives an empty list,
        // not null.
        List<InteractionSort> sorts = new ArrayList<>();
        for (FlowSortOperation operation : operations) {
            sorts.add(new InteractionSort(operation.expression, operation.ascending));
        }
        return sorts;
    }
}

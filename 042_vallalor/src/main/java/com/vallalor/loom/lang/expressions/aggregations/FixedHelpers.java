/*
 * Tells whether a field is a calculated one whose compiled tree holds a FIXED expression at any
 * depth, not only at its root. A field without a compiled expression yields false.
 */
package com.vallalor.loom.lang.expressions.aggregations;

import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.expressions.ExpressionTrees;

/**
 * FIXED level-of-detail calculations ({FIXED [a] : SUM([b])}).
 */
public final class FixedHelpers {
    private FixedHelpers() {
    }

    public static boolean isFixedField(LogicalField field) {
        return field instanceof CalculatedField
            && ExpressionTrees.contains(((CalculatedField) field).getCompiledExpression(), e -> e instanceof CompiledFixedExpression);
    }
}

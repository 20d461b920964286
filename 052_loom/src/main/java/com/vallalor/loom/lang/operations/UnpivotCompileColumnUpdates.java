/*
 * UnpivotInputColumn pairs a pivoted column's bracketed expression with the compiled expression
 * that reads its value. UnpivotCompiler records one per pivoted column, and its backend compile
 * binds them to the value column.
 */
package com.vallalor.loom.lang.operations;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;

/**
 * What an unpivot does to the columns it turns into rows.
 */
public final class UnpivotCompileColumnUpdates {
    private UnpivotCompileColumnUpdates() {
    }

    /**
     * A column of the input that is turned into rows: the column as an expression ([Sales 2024])
     * and its value as the unpivot reads it, cast where the new column's type differs.
     */
    public static class UnpivotInputColumn {
        public final String expr;
        public final CompiledExpression compiledExpr;

        public UnpivotInputColumn(String expr, CompiledExpression compiledExpr) {
            this.expr = expr;
            this.compiledExpr = compiledExpr;
        }
    }
}

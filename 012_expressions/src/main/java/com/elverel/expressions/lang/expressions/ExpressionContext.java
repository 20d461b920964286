/*
 * Bundles the type provider, expression type and caller-owned error list that
 * compileExpression(String, ExpressionContext) reads through its package-private fields. Errors
 * found while compiling with this context are appended to that list.
 */
package com.elverel.expressions.lang.expressions;

import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;

import java.util.List;

public class ExpressionContext {
    final IEnvironmentTypeProvider m_typeProvider;
    final ExpressionType m_expressionType;
    final List<ExpressionPropertyError> m_errors;

    public ExpressionContext(final IEnvironmentTypeProvider typeProvider,
                             final ExpressionType expressionType,
                             final List<ExpressionPropertyError> errors) {
        m_typeProvider = typeProvider;
        m_expressionType = expressionType;
        m_errors = errors;
    }
}

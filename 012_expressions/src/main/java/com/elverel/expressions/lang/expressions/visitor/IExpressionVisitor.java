/*
 * Declares a visitor over compiled expression trees: one visit overload per compiled expression
 * kind, each taking a caller-chosen Context and returning T, plus dispatchVisit, which takes an
 * expression known only as IExpression and routes it to the matching overload.
 */
package com.elverel.expressions.lang.expressions.visitor;

import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLookupExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.IExpression;

public interface IExpressionVisitor<T, Context> {
    /**
     * Callers holding a plain IExpression must go through this method, because overload resolution
     * on that static type finds no visit method.
     */
    T dispatchVisit(IExpression expression, Context context);
    T visit(CompiledCaseExpression caseExpression, Context context);
    T visit(CompiledFixedExpression fixedExpression, Context context);
    T visit(CompiledFuncallExpression funcallExpression, Context context);
    T visit(CompiledIdentifierExpression identifierExpression, Context context);
    T visit(CompiledLiteralExpression literalExpression, Context context);
    T visit(CompiledOverExpression overExpression, Context context);
    T visit(CompiledLookupExpression lookupExpression, Context context);
}

/*
 * Exception built from an expression's source info, which its one constructor hands unchanged to
 * ExpressionPropertyError, adding no state.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class InputMismatchInExpression extends ExpressionPropertyError
{
    public InputMismatchInExpression(IExpressionSourceInfo sourceInfo)
    {
        super(sourceInfo);
    }
}

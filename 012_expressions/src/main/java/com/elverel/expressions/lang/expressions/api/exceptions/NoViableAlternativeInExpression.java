/*
 * NoViableAlternativeInExpression distinguishes itself by type alone; its constructor forwards the
 * expression source info to ExpressionPropertyError without change.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class NoViableAlternativeInExpression extends ExpressionPropertyError
{
    public NoViableAlternativeInExpression(IExpressionSourceInfo sourceInfo)
    {
        super(sourceInfo);
    }
}

/*
 * Exception for a missing token, built only from expression source info, which goes unchanged to
 * the ExpressionPropertyError constructor.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class MissingTokenInExpression extends ExpressionPropertyError
{
    public MissingTokenInExpression(IExpressionSourceInfo sourceInfo)
    {
        super(sourceInfo);
    }
}

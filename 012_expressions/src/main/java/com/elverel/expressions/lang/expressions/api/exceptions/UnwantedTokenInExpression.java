package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

/**
 * UnwantedTokenInExpression adds nothing beyond its type and forwards the given expression source
 * info unchanged to ExpressionPropertyError.
 */
public class UnwantedTokenInExpression extends ExpressionPropertyError
{
    public UnwantedTokenInExpression(IExpressionSourceInfo sourceInfo)
    {
        super(sourceInfo);
    }
}

/*
 * OrderbyMissingFunction is identified by type only and forwards the given expression source info
 * to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class OrderbyMissingFunction extends ExpressionPropertyError
{

    public OrderbyMissingFunction(IExpressionSourceInfo input)
    {
        super(input);
    }

}

/*
 * OrderbyMissingColon holds no state; the source info passed to its constructor is handed directly
 * to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class OrderbyMissingColon extends ExpressionPropertyError
{

    public OrderbyMissingColon(IExpressionSourceInfo input)
    {
        super(input);
    }

}

/*
 * OrderbyMissingStartBracket adds no fields, so it differs from its siblings by type alone,
 * forwarding source info to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class OrderbyMissingStartBracket extends ExpressionPropertyError
{

    public OrderbyMissingStartBracket(IExpressionSourceInfo input)
    {
        super(input);
    }

}

/*
 * Exception type OrderbyMissingEndBracket, stateless, whose single constructor passes its
 * expression source info through to ExpressionPropertyError unchanged.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class OrderbyMissingEndBracket extends ExpressionPropertyError
{

    public OrderbyMissingEndBracket(IExpressionSourceInfo input)
    {
        super(input);
    }

}

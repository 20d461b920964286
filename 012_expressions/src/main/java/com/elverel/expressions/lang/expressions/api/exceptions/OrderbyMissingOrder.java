/*
 * Stateless ExpressionPropertyError subclass OrderbyMissingOrder; its constructor does nothing but
 * pass the source info to the parent.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class OrderbyMissingOrder extends ExpressionPropertyError
{

    public OrderbyMissingOrder(IExpressionSourceInfo input)
    {
        super(input);
    }

}

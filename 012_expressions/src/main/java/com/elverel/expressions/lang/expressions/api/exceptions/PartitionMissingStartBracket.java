/*
 * PartitionMissingStartBracket is a field-less ExpressionPropertyError subclass whose constructor
 * only passes the given expression source info up to its parent.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class PartitionMissingStartBracket extends ExpressionPropertyError
{
    public PartitionMissingStartBracket(IExpressionSourceInfo expressionSourceInfo)
    {
        super(expressionSourceInfo);
    }

}

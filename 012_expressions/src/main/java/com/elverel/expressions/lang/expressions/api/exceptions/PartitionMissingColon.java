/*
 * Exception PartitionMissingColon keeps nothing of its own; the expression source info it receives
 * goes straight to ExpressionPropertyError's constructor.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class PartitionMissingColon extends ExpressionPropertyError
{
    public PartitionMissingColon(IExpressionSourceInfo expressionSourceInfo)
    {
        super(expressionSourceInfo);
    }

}

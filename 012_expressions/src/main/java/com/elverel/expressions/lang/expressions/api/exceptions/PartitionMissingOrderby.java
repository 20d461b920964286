/*
 * Exception type PartitionMissingOrderby, carrying only its type; the expression source info is
 * passed untouched to the ExpressionPropertyError constructor.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class PartitionMissingOrderby extends ExpressionPropertyError
{
    public PartitionMissingOrderby(IExpressionSourceInfo expressionSourceInfo)
    {
        super(expressionSourceInfo);
    }

}

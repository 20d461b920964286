/*
 * PartitionMissingEndBracket is a stateless subclass whose single constructor forwards the
 * supplied expression source info to ExpressionPropertyError unchanged.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class PartitionMissingEndBracket extends ExpressionPropertyError
{
    public PartitionMissingEndBracket(IExpressionSourceInfo expressionSourceInfo)
    {
        super(expressionSourceInfo);
    }

}

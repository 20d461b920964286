/*
 * PartitionMissingPartitions stores no data itself and hands the expression source info it is
 * built with directly to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class PartitionMissingPartitions extends ExpressionPropertyError
{
    public PartitionMissingPartitions(IExpressionSourceInfo expressionSourceInfo)
    {
        super(expressionSourceInfo);
    }

}

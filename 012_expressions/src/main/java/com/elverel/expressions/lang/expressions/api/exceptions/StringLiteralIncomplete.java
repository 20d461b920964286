/*
 * Exception StringLiteralIncomplete keeps no state; its one constructor forwards the expression
 * source info unchanged to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class StringLiteralIncomplete extends ExpressionPropertyError
{
    public StringLiteralIncomplete(IExpressionSourceInfo sourceInfo)
    {
        super(sourceInfo);
    }
}

/*
 * Exception type LodStatementMissingBrackets keeps no fields of its own and forwards the given
 * source info to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class LodStatementMissingBrackets extends ExpressionPropertyError
{
    public LodStatementMissingBrackets(IExpressionSourceInfo expressionSourceInfo)
    {

        super(expressionSourceInfo);
    }

}

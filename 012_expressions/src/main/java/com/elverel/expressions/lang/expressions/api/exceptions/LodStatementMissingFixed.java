/*
 * LodStatementMissingFixed adds nothing beyond its type; the source info it receives goes directly
 * to the ExpressionPropertyError constructor.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class LodStatementMissingFixed extends ExpressionPropertyError
{
    public LodStatementMissingFixed(IExpressionSourceInfo expressionSourceInfo)
    {

        super(expressionSourceInfo);
    }
}

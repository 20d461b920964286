/*
 * LodStatementMissingRightBracket is a marker subclass of ExpressionPropertyError whose
 * constructor only forwards the supplied expression source info upward.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class LodStatementMissingRightBracket extends ExpressionPropertyError
{
    public LodStatementMissingRightBracket(IExpressionSourceInfo expressionSourceInfo)
    {

        super(expressionSourceInfo);
    }
}

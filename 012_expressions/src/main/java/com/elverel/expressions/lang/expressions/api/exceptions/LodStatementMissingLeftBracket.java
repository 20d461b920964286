/*
 * Exception type LodStatementMissingLeftBracket, holding no state itself and passing its
 * expression source info up to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class LodStatementMissingLeftBracket extends ExpressionPropertyError
{
    public LodStatementMissingLeftBracket(IExpressionSourceInfo expressionSourceInfo)
    {

        super(expressionSourceInfo);
    }

}

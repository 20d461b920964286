/*
 * LodStatementNestedExpressionsNotSupported adds no fields, so its whole content is the type plus
 * source info given to ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class LodStatementNestedExpressionsNotSupported extends ExpressionPropertyError
{
    public LodStatementNestedExpressionsNotSupported(IExpressionSourceInfo expressionSourceInfo)
    {

        super(expressionSourceInfo);
    }

}

/*
 * Exception LodStatementMustBeTopLevel carries no extra data; callers identify it by type, and its
 * source info reaches ExpressionPropertyError.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class LodStatementMustBeTopLevel extends ExpressionPropertyError
{
    public LodStatementMustBeTopLevel(IExpressionSourceInfo expressionSourceInfo)
    {

        super(expressionSourceInfo);
    }
}

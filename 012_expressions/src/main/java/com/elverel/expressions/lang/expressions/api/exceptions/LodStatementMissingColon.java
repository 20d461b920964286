/*
 * Stateless ExpressionPropertyError subclass for LodStatementMissingColon; its only constructor
 * passes the expression source info straight to the parent.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class LodStatementMissingColon extends ExpressionPropertyError
{
    public LodStatementMissingColon(IExpressionSourceInfo expressionSourceInfo)
    {

        super(expressionSourceInfo);
    }

}

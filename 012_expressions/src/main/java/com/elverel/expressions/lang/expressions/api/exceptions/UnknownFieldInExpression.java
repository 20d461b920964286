/*
 * Exception for an unknown field name, which is handed to ExpressionPropertyError as a message
 * parameter and also kept in a public final field.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

public class UnknownFieldInExpression extends ExpressionPropertyError
{
    public UnknownFieldInExpression(IExpressionSourceInfo sourceInfo, String fieldName)
    {
        super(sourceInfo, fieldName);
        // Assigned after super so catchers can read the name directly from the exception.
        this.fieldName = fieldName;
    }

    public final String fieldName;
}

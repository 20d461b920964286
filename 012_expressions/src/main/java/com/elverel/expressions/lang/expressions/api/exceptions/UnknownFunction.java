/*
 * Unlike its siblings it extends ExpressionUserException directly, keeping the function name as
 * its only parameter and field.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

public class UnknownFunction extends ExpressionUserException
{

    public UnknownFunction(final String functionName)
    {
        // Wraps the name in a one-element Object array passed as the parameter list.
        super(new Object[]{functionName});
        m_functionName = functionName;
    }

    final String m_functionName;
}

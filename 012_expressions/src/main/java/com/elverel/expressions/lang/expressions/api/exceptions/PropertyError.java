/*
 * Abstract ExpressionUserException base whose public constructors all pass true as the recoverable
 * flag, leaving the choice of flag only to subclasses.
 */
package com.elverel.expressions.lang.expressions.api.exceptions;

/**
 * A recoverable error with a very specific meaning.
 */
public abstract class PropertyError extends ExpressionUserException
{
    public PropertyError(Object... params)
    {
        // Routes to the protected constructor with true, so a bare parameter list always yields a
        // recoverable error.
        this(true, params);
    }


    public PropertyError(Throwable exception, Object... params)
    {
        super(true, exception, params);
    }

    public PropertyError(ExpressionUserException e)
    {
        super(true, e);
    }

    /**
     * Only way for a subclass to create a PropertyError with the recoverable flag set to false.
     */
    protected PropertyError(boolean isRecoverable, Object... params)
    {
        super(isRecoverable, params);
    }

    @Override
    public StackTraceElement[] getStackTrace() {
        return super.getStackTrace();
    }

    private static final boolean IS_RECOVERABLE_ERROR = true;
}

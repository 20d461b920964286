package com.vallalor.structuredlogging;

/**
 * Contains known attribute keys.
 */
public final class CommonAttributes
{
    public static final String MSG = "msg";         // Human readable message
    public static final String ELAPSED = "elapsed"; // Elapsed duration
    /**
     * StructuredLogger's throwable overloads store the stack trace text under this key.
     */
    public static final String ERR = "err";         // Error
}

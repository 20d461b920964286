/*
 * Subclasses Thrift's TTransportException, so code that catches transport failures also catches
 * this one; both constructors only pass their arguments to the parent.
 */
package com.elverel.tdfs.client;

import org.apache.thrift.transport.TTransportException;

/**
 * No file store host is active, or the required one is not. A transport failure that connection
 * retries give up on at once.
 */
public class NoActiveHostException extends TTransportException
{
    private static final long serialVersionUID = 1L;

    public NoActiveHostException(String message)
    {
        super(message);
    }

    public NoActiveHostException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

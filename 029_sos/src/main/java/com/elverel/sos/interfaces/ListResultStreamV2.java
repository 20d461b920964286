/*
 * Pairs a stream of item identifiers with an error count; a null stream marks a result with no
 * items, and only that case makes isEmpty true.
 */
package com.elverel.sos.interfaces;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

public class ListResultStreamV2
{
    private final Stream<SosItemIdentifier> m_stream;
    private final AtomicInteger             m_errors;

    // create a result with no stream
    public ListResultStreamV2(int errors)
    {
        this(null, new AtomicInteger(errors));
    }

    /**
     * The counter is kept by reference, so increments made through it after construction show up
     * in getErrors.
     */
    public ListResultStreamV2(Stream<SosItemIdentifier> stream, AtomicInteger errors)
    {
        m_stream = stream;
        m_errors = errors;
    }

    public Stream<SosItemIdentifier> getStream()
    {
        return m_stream;
    }

    public int getErrors()
    {
        return m_errors.get();
    }

    public boolean isEmpty()
    {
        return m_stream == null;
    }
}

/*
 * Pairs a stream of listed strings with an error count; the errors-only constructor leaves the
 * stream null, which isEmpty reports.
 */
package com.elverel.sos;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

public class ListResultStream {

    private final Stream<String> m_stream;
    private final AtomicInteger m_errors;

    public ListResultStream(int errors) {
        this(null, new AtomicInteger(errors));
    }

    public ListResultStream(Stream<String> data, AtomicInteger errors) {
        m_stream = data;
        // The AtomicInteger is kept as passed, so later increments through the caller's reference
        // show in getErrors.
        m_errors = errors;
    }

    public Stream<String> getStream() { return m_stream; }

    public int getErrors() { return m_errors.get(); }

    public boolean isEmpty() { return m_stream == null; }
}

package io.pelsatro.trace;

/**
 * STAND-IN (Endeavour's tracing API): the identity of a span.
 */
public interface SpanContext {
    Object getImpl();

    boolean isValid();
}

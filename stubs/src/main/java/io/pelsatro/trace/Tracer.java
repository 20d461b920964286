package io.pelsatro.trace;

import io.pelsatro.context.Scope;

/**
 * STAND-IN (Endeavour's tracing API): makes spans and tells the current one.
 */
public interface Tracer {
    Span getCurrentSpan();

    /**
     * Makes span current until the returned scope closes.
     */
    Scope withSpan(Span span);

    Span.Builder spanBuilder(String spanName);
}

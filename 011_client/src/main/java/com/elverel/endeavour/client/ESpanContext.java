/*
 * Adapter that exposes an implementation span context through the API interface: getImpl hands
 * back the wrapped object untyped, and isValid delegates to it.
 */
package com.elverel.endeavour.client;

import io.pelsatro.trace.SpanContext;

/**
 * Wraps an OpenTelemetry span context.
 */
class ESpanContext implements SpanContext {
    private final io.opentelemetryimpl.trace.SpanContext impl;

    ESpanContext(io.opentelemetryimpl.trace.SpanContext impl) {
        this.impl = impl;
    }

    @Override
    public Object getImpl() {
        return impl;
    }

    @Override
    public boolean isValid() {
        return impl.isValid();
    }
}

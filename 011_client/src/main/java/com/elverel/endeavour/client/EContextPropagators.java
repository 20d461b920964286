package com.elverel.endeavour.client;

import io.pelsatro.context.propagation.ContextPropagators;
import io.pelsatro.context.propagation.HttpTextFormat;

/**
 * Propagation of current context in distributed systems.
 * ContextPropagators is the entry point for the OpenTelemetry propagation API.
 */
public class EContextPropagators implements ContextPropagators {

    private io.opentelemetryimpl.context.propagation.ContextPropagators impl;

    EContextPropagators(io.opentelemetryimpl.context.propagation.ContextPropagators impl) {
        this.impl = impl;
    }

    @Override
    public HttpTextFormat getHttpTextFormat() {
        // Each call wraps the OpenTelemetry format in a new EHttpTextFormat, so callers never
        // share an adapter instance.
        return new EHttpTextFormat(impl.getHttpTextFormat());
    }
}

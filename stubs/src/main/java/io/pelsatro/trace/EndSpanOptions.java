package io.pelsatro.trace;

/**
 * STAND-IN (Endeavour's tracing API): how a span ends, over the OpenTelemetry options.
 */
public final class EndSpanOptions {
    private final io.opentelemetryimpl.trace.EndSpanOptions impl;

    private EndSpanOptions(io.opentelemetryimpl.trace.EndSpanOptions impl) {
        this.impl = impl;
    }

    /**
     * Ends at the given epoch nanoseconds.
     */
    public static EndSpanOptions create(long endTimestamp) {
        return new EndSpanOptions(io.opentelemetryimpl.trace.EndSpanOptions.create(endTimestamp));
    }

    public Object getImpl() {
        return impl;
    }
}

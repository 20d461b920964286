package io.opentelemetryimpl.trace;

/**
 * STAND-IN (early OpenTelemetry API): the ids of a span, whether it is sampled and whether it came
 * from another process.
 */
public final class SpanContext {
    private static final SpanContext INVALID = new SpanContext(TraceId.getInvalid(), SpanId.getInvalid(), false, false);
    private final TraceId traceId;
    private final SpanId spanId;
    /**
     * A plain flag, and this class has no equals or hashCode; OpenTelemetry's SpanContext holds
     * TraceFlags and a TraceState and compares by value.
     */
    private final boolean sampled;
    private final boolean remote;

    private SpanContext(TraceId traceId, SpanId spanId, boolean sampled, boolean remote) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.sampled = sampled;
        this.remote = remote;
    }

    public static SpanContext getInvalid() {
        return INVALID;
    }

    public static SpanContext create(TraceId traceId, SpanId spanId, boolean sampled) {
        return new SpanContext(traceId, spanId, sampled, false);
    }

    public static SpanContext createFromRemoteParent(TraceId traceId, SpanId spanId, boolean sampled) {
        return new SpanContext(traceId, spanId, sampled, true);
    }

    public TraceId getTraceId() {
        return traceId;
    }

    public SpanId getSpanId() {
        return spanId;
    }

    public boolean isSampled() {
        return sampled;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isValid() {
        return traceId.isValid() && spanId.isValid();
    }

    @Override
    public String toString() {
        return String.format("{traceId=%s, spanId=%s, sampled=%b, remote=%b}", traceId, spanId, sampled, remote);
    }
}

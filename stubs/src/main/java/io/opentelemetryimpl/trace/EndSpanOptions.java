package io.opentelemetryimpl.trace;

/**
 * STAND-IN (early OpenTelemetry API): how a span ends; an end timestamp of 0 means "now".
 */
public final class EndSpanOptions {
    private final long endTimestamp;

    private EndSpanOptions(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public static EndSpanOptions create(long endTimestamp) {
        return new EndSpanOptions(endTimestamp);
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}

/*
 * A tracer known only by its kind. The enum lists the two kinds, and getType reports which one an
 * instance was built with.
 */
package com.elverel.telemetry.client.tracing;

/**
 * The tracer TelemetryClient hands out: a no-op one until the pipeline runs, then the pipeline's.
 */
public final class Tracer {
    public enum TracerType {
        NO_OP,
        PIPELINE_TRACER
    }

    private final TracerType type;

    public Tracer(TracerType type) {
        this.type = type;
    }

    public TracerType getType() {
        return type;
    }
}

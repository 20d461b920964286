package io.opentelemetryimpl.sdk.trace;

/**
 * STAND-IN (early OpenTelemetry SDK): the stock samplers.
 */
public final class Samplers {
    private Samplers() {
    }

    public static Sampler alwaysOn() {
        return (parent, name, kind, attributes) -> true;
    }

    /**
     * A span with a parent follows the parent's decision; a root span asks root.
     */
    public static Sampler parentOrElse(Sampler root) {
        return (parent, name, kind, attributes) ->
                parent != null ? parent.isSampled() : root.shouldSample(null, name, kind, attributes);
    }
}

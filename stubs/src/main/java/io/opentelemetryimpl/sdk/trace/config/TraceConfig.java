package io.opentelemetryimpl.sdk.trace.config;

import io.opentelemetryimpl.sdk.trace.Sampler;
import io.opentelemetryimpl.sdk.trace.Samplers;

/**
 * STAND-IN (early OpenTelemetry SDK): the tracing settings; the default samples every span.
 */
public final class TraceConfig {
    private static final TraceConfig DEFAULT = new TraceConfig(Samplers.alwaysOn());
    /**
     * Only a sampler here; the SDK config also sets per-span attribute, event and link limits.
     */
    private final Sampler sampler;

    private TraceConfig(Sampler sampler) {
        this.sampler = sampler;
    }

    public static TraceConfig getDefault() {
        return DEFAULT;
    }

    public Sampler getSampler() {
        return sampler;
    }

    public Builder toBuilder() {
        return new Builder(sampler);
    }

    public static final class Builder {
        private Sampler sampler;

        private Builder(Sampler sampler) {
            this.sampler = sampler;
        }

        public Builder setSampler(Sampler sampler) {
            this.sampler = sampler;
            return this;
        }

        public TraceConfig build() {
            return new TraceConfig(sampler);
        }
    }
}

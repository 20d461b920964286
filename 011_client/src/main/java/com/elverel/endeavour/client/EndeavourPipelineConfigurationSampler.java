/*
 * Takes the sampling decision only from the global current PipelineConfiguration, the span name
 * and its start attributes. The parent context and span kind are ignored, and each call rereads
 * the configuration, so a change applies to later spans.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.PipelineConfiguration;

import io.opentelemetryimpl.common.ReadableAttributes;
import io.opentelemetryimpl.sdk.trace.Sampler;
import io.opentelemetryimpl.trace.Span;
import io.opentelemetryimpl.trace.SpanContext;

/**
 * Samples a root span when the current pipeline configuration allows a span of its name and start
 * attributes.
 */
class EndeavourPipelineConfigurationSampler implements Sampler {
    @Override
    public boolean shouldSample(SpanContext parentContext, String name, Span.Kind spanKind, ReadableAttributes attributes) {
        return PipelineConfiguration.getCurrent().isSpanAllowed(name, attributes);
    }
}

package io.opentelemetryimpl.exporters.service;

import com.elverel.endeavour.client.impl.Pipeline;
import com.elverel.endeavour.client.impl.SpanModel;

import io.opentelemetryimpl.sdk.trace.data.SpanData;
import io.opentelemetryimpl.sdk.trace.export.SpanExporter;

import java.util.Collection;

/**
 * STAND-IN (the OpenTelemetry exporter to the Endeavour service): hands each ended span to the
 * Endeavour pipeline, which filters, batches and posts it.
 */
public final class EndeavourServiceSpanExporter implements SpanExporter {
    private final Pipeline pipeline;

    public EndeavourServiceSpanExporter(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void export(Collection<SpanData> spans) {
        spans.forEach(span -> pipeline.process(new SpanModel(span)));
    }
}

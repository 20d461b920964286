package io.opentelemetryimpl.sdk.trace.export;

import io.opentelemetryimpl.sdk.trace.SpanProcessor;
import io.opentelemetryimpl.sdk.trace.data.SpanData;

import java.util.List;

/**
 * STAND-IN (early OpenTelemetry SDK): exports each span as it ends, on the thread that ends it.
 */
public final class SimpleSpanProcessor implements SpanProcessor {
    private final SpanExporter exporter;

    private SimpleSpanProcessor(SpanExporter exporter) {
        this.exporter = exporter;
    }

    public static Builder newBuilder(SpanExporter exporter) {
        return new Builder(exporter);
    }

    @Override
    public void onEnd(SpanData span) {
        // Exporter exceptions reach the span's end() caller, unlike the SDK processor, which
        // catches and logs them.
        exporter.export(List.of(span));
    }

    public static final class Builder {
        private final SpanExporter exporter;

        private Builder(SpanExporter exporter) {
            this.exporter = exporter;
        }

        public SimpleSpanProcessor build() {
            return new SimpleSpanProcessor(exporter);
        }
    }
}

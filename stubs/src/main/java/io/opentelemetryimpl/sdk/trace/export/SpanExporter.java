package io.opentelemetryimpl.sdk.trace.export;

import io.opentelemetryimpl.sdk.trace.data.SpanData;

import java.util.Collection;

/**
 * STAND-IN (early OpenTelemetry SDK): sends ended spans on.
 */
public interface SpanExporter {
    /**
     * Returns nothing here; OpenTelemetry's export returns a result code.
     */
    void export(Collection<SpanData> spans);
}

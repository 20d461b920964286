package io.opentelemetryimpl.sdk.trace;

import io.opentelemetryimpl.sdk.trace.data.SpanData;

/**
 * STAND-IN (early OpenTelemetry SDK): is handed every sampled span when it ends.
 */
public interface SpanProcessor {
    /**
     * Only onEnd is declared here; the SDK interface also has onStart, shutdown and forceFlush.
     */
    void onEnd(SpanData span);
}

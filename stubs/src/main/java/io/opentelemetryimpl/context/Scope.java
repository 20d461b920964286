package io.opentelemetryimpl.context;

/**
 * STAND-IN (early OpenTelemetry API): ends what was made current when it was opened.
 */
public interface Scope extends AutoCloseable {
    @Override
    void close();
}

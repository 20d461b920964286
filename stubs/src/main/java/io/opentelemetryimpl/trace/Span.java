package io.opentelemetryimpl.trace;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.grpc.Context;
import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;

/**
 * STAND-IN (early OpenTelemetry API, as modified for Endeavour): a span, with attributes keyed by
 * Endeavour's names; a builder starts a new trace only when allowToStartTrace was called.
 */
public interface Span {
    enum Kind {
        INTERNAL,
        SERVER,
        CLIENT,
        PRODUCER,
        CONSUMER
    }

    void setAttribute(AttributeNameImpl key, String value);

    void setAttribute(AttributeNameImpl key, long value);

    void setAttribute(AttributeNameImpl key, double value);

    void setAttribute(AttributeNameImpl key, boolean value);

    void setAttribute(AttributeNameImpl key, AttributeValue value);

    void addEvent(String name);

    void addEvent(String name, long timestamp);

    void addEvent(String name, Attributes attributes);

    void addEvent(String name, Attributes attributes, long timestamp);

    void setStatus(Status status);

    void recordException(Throwable exception);

    void updateName(String name);

    void end();

    void end(EndSpanOptions endOptions);

    SpanContext getContext();

    boolean isRecording();

    interface Builder {
        Builder setParent(Span parent);

        Builder setParent(SpanContext remoteParent);

        Builder setParent(Context context);

        Builder setNoParent();

        Builder setAttribute(AttributeNameImpl key, String value);

        Builder setAttribute(AttributeNameImpl key, long value);

        Builder setAttribute(AttributeNameImpl key, double value);

        Builder setAttribute(AttributeNameImpl key, boolean value);

        Builder setAttribute(AttributeNameImpl key, AttributeValue value);

        Builder setSpanKind(Kind spanKind);

        Builder setStartTimestamp(long startTimestamp);

        Builder allowToStartTrace();

        Span startSpan();
    }
}

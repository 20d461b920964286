package io.pelsatro.trace;

import io.grpc.Context;
import io.pelsatro.common.AttributeName;
import io.pelsatro.common.AttributeValue;
import io.pelsatro.common.Attributes;

/**
 * STAND-IN (Endeavour's tracing API): a span. A builder starts a new trace only when
 * allowToStartTrace was called; otherwise a span with no parent records nothing.
 */
public interface Span {
    enum Kind {
        INTERNAL,
        SERVER,
        CLIENT,
        PRODUCER,
        CONSUMER
    }

    void setAttribute(AttributeName key, String value);

    void setAttribute(AttributeName key, long value);

    void setAttribute(AttributeName key, double value);

    void setAttribute(AttributeName key, boolean value);

    void setAttribute(AttributeName key, AttributeValue value);

    void addEvent(String name);

    void addEvent(String name, long timestamp);

    void addEvent(String name, Attributes attributes);

    void addEvent(String name, Attributes attributes, long timestamp);

    void addEvent(Event event);

    void addEvent(Event event, long timestamp);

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

        Builder setAttribute(AttributeName key, String value);

        Builder setAttribute(AttributeName key, long value);

        Builder setAttribute(AttributeName key, double value);

        Builder setAttribute(AttributeName key, boolean value);

        Builder setAttribute(AttributeName key, AttributeValue value);

        Builder setSpanKind(Kind spanKind);

        Builder setStartTimestamp(long startTimestamp);

        Builder allowToStartTrace();

        Span startSpan();
    }
}

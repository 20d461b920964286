package io.opentelemetryimpl.trace;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;

/**
 * STAND-IN (early OpenTelemetry API): a span that records nothing and only carries its context.
 */
public final class DefaultSpan implements Span {
    private static final DefaultSpan INVALID = new DefaultSpan(SpanContext.getInvalid());
    private final SpanContext context;

    private DefaultSpan(SpanContext context) {
        this.context = context;
    }

    public static DefaultSpan getInvalid() {
        return INVALID;
    }

    public static DefaultSpan create(SpanContext context) {
        return new DefaultSpan(context);
    }

    /**
     * Every method of this span ignores its arguments, null ones too; OpenTelemetry's DefaultSpan
     * also records nothing but throws on a null key, name, status or end options.
     */
    @Override
    public void setAttribute(AttributeNameImpl key, String value) {
    }

    @Override
    public void setAttribute(AttributeNameImpl key, long value) {
    }

    @Override
    public void setAttribute(AttributeNameImpl key, double value) {
    }

    @Override
    public void setAttribute(AttributeNameImpl key, boolean value) {
    }

    @Override
    public void setAttribute(AttributeNameImpl key, AttributeValue value) {
    }

    @Override
    public void addEvent(String name) {
    }

    @Override
    public void addEvent(String name, long timestamp) {
    }

    @Override
    public void addEvent(String name, Attributes attributes) {
    }

    @Override
    public void addEvent(String name, Attributes attributes, long timestamp) {
    }

    @Override
    public void setStatus(Status status) {
    }

    @Override
    public void recordException(Throwable exception) {
    }

    @Override
    public void updateName(String name) {
    }

    @Override
    public void end() {
    }

    @Override
    public void end(EndSpanOptions endOptions) {
    }

    @Override
    public SpanContext getContext() {
        return context;
    }

    @Override
    public boolean isRecording() {
        return false;
    }
}

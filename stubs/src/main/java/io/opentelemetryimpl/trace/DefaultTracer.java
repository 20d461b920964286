package io.opentelemetryimpl.trace;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.grpc.Context;
import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.context.Scope;

/**
 * STAND-IN (early OpenTelemetry API): the tracer used before any SDK is installed. Its spans record
 * nothing; a span started under a valid parent carries the parent's context on, so propagation
 * still works.
 */
public final class DefaultTracer implements Tracer {
    private static final DefaultTracer INSTANCE = new DefaultTracer();

    public static Tracer getInstance() {
        return INSTANCE;
    }

    @Override
    public Span getCurrentSpan() {
        return TracingContextUtils.getCurrentSpan();
    }

    @Override
    public Scope withSpan(Span span) {
        return TracingContextUtils.currentContextWith(span);
    }

    @Override
    public Span.Builder spanBuilder(String spanName) {
        // The span name is ignored here, even when null; OpenTelemetry's default tracer throws on
        // a null name.
        return new NoopSpanBuilder();
    }

    private static final class NoopSpanBuilder implements Span.Builder {
        private SpanContext parent;

        @Override
        public Span.Builder setParent(Span parent) {
            this.parent = parent.getContext();
            return this;
        }

        @Override
        public Span.Builder setParent(SpanContext remoteParent) {
            this.parent = remoteParent;
            return this;
        }

        @Override
        public Span.Builder setParent(Context context) {
            this.parent = TracingContextUtils.getSpan(context).getContext();
            return this;
        }

        @Override
        public Span.Builder setNoParent() {
            this.parent = SpanContext.getInvalid();
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, String value) {
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, long value) {
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, double value) {
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, boolean value) {
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, AttributeValue value) {
            return this;
        }

        @Override
        public Span.Builder setSpanKind(Span.Kind spanKind) {
            return this;
        }

        @Override
        public Span.Builder setStartTimestamp(long startTimestamp) {
            return this;
        }

        @Override
        public Span.Builder allowToStartTrace() {
            return this;
        }

        @Override
        public Span startSpan() {
            SpanContext context = parent == null ? TracingContextUtils.getCurrentSpan().getContext() : parent;
            return context.isValid() ? DefaultSpan.create(context) : DefaultSpan.getInvalid();
        }
    }
}

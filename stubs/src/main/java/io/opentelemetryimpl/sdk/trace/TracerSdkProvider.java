package io.opentelemetryimpl.sdk.trace;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.grpc.Context;
import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;
import io.opentelemetryimpl.context.Scope;
import io.opentelemetryimpl.sdk.trace.config.TraceConfig;
import io.opentelemetryimpl.trace.DefaultSpan;
import io.opentelemetryimpl.trace.Span;
import io.opentelemetryimpl.trace.SpanContext;
import io.opentelemetryimpl.trace.SpanId;
import io.opentelemetryimpl.trace.TraceId;
import io.opentelemetryimpl.trace.Tracer;
import io.opentelemetryimpl.trace.TracerProvider;
import io.opentelemetryimpl.trace.TracingContextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN (early OpenTelemetry SDK, as modified for Endeavour): tracers whose spans record
 * attributes, events and status and go to the span processors when they end. A span with no valid
 * parent starts a new trace only when its builder was told allowToStartTrace; otherwise it is the
 * invalid span. A span the sampler declines carries a valid, unsampled context and records
 * nothing.
 */
public final class TracerSdkProvider implements TracerProvider {
    private final List<SpanProcessor> processors = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, Tracer> tracers = new ConcurrentHashMap<>();
    private volatile TraceConfig activeTraceConfig = TraceConfig.getDefault();

    private TracerSdkProvider() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Tracer get(String instrumentationName) {
        return tracers.computeIfAbsent(instrumentationName, n -> new TracerSdk());
    }

    public TraceConfig getActiveTraceConfig() {
        return activeTraceConfig;
    }

    public void updateActiveTraceConfig(TraceConfig traceConfig) {
        activeTraceConfig = traceConfig;
    }

    public void addSpanProcessor(SpanProcessor processor) {
        processors.add(processor);
    }

    public static final class Builder {
        public TracerSdkProvider build() {
            return new TracerSdkProvider();
        }
    }

    private final class TracerSdk implements Tracer {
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
            return new SpanBuilderSdk(spanName);
        }
    }

    private final class SpanBuilderSdk implements Span.Builder {
        private final String name;
        private SpanContext parent;
        private Span.Kind kind = Span.Kind.INTERNAL;
        private final Attributes.Builder attributes = Attributes.newBuilder();
        private long startEpochNanos;
        private boolean allowToStartTrace;

        SpanBuilderSdk(String name) {
            this.name = name;
        }

        @Override
        public Span.Builder setParent(Span parent) {
            this.parent = parent.getContext();
            return this;
        }

        @Override
        public Span.Builder setParent(SpanContext remoteParent) {
            // A null remote parent is accepted, and the current span's context is used at start,
            // unlike the SDK builder, which throws on null.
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
            return setAttribute(key, AttributeValue.stringAttributeValue(value));
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, long value) {
            return setAttribute(key, AttributeValue.longAttributeValue(value));
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, double value) {
            return setAttribute(key, AttributeValue.doubleAttributeValue(value));
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, boolean value) {
            return setAttribute(key, AttributeValue.booleanAttributeValue(value));
        }

        @Override
        public Span.Builder setAttribute(AttributeNameImpl key, AttributeValue value) {
            attributes.setAttribute(key, value);
            return this;
        }

        @Override
        public Span.Builder setSpanKind(Span.Kind spanKind) {
            this.kind = spanKind;
            return this;
        }

        @Override
        public Span.Builder setStartTimestamp(long startTimestamp) {
            this.startEpochNanos = startTimestamp;
            return this;
        }

        @Override
        public Span.Builder allowToStartTrace() {
            this.allowToStartTrace = true;
            return this;
        }

        @Override
        public Span startSpan() {
            SpanContext parentContext = parent == null ? TracingContextUtils.getCurrentSpan().getContext() : parent;
            boolean hasParent = parentContext.isValid();
            if (!hasParent && !allowToStartTrace) {
                return DefaultSpan.getInvalid();
            }
            Attributes startAttributes = attributes.build();
            TraceId traceId = hasParent ? parentContext.getTraceId() : TraceId.random();
            boolean sampled = activeTraceConfig.getSampler().shouldSample(hasParent ? parentContext : null, name, kind, startAttributes);
            SpanContext context = SpanContext.create(traceId, SpanId.random(), sampled);
            if (!sampled) {
                return DefaultSpan.create(context);
            }
            return new RecordEventsReadableSpan(context, hasParent ? parentContext.getSpanId() : SpanId.getInvalid(),
                    name, kind, startAttributes, startEpochNanos, processors);
        }
    }
}

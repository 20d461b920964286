package io.opentelemetryimpl.trace.propagation;

import io.grpc.Context;
import io.opentelemetryimpl.context.propagation.HttpTextFormat;
import io.opentelemetryimpl.trace.DefaultSpan;
import io.opentelemetryimpl.trace.SpanContext;
import io.opentelemetryimpl.trace.SpanId;
import io.opentelemetryimpl.trace.TraceId;
import io.opentelemetryimpl.trace.TracingContextUtils;

import java.util.List;

/**
 * STAND-IN (early OpenTelemetry API): the W3C trace context header
 * {@code traceparent: 00-<trace id>-<span id>-<flags>}, flag 01 meaning sampled. An extracted
 * context becomes the current span of the returned context, so spans started in it join the
 * remote trace.
 */
public final class HttpTraceContext implements HttpTextFormat {
    private static final String TRACE_PARENT = "traceparent";

    @Override
    public List<String> fields() {
        // Lists only traceparent; OpenTelemetry's HttpTraceContext also names, injects and reads
        // tracestate.
        return List.of(TRACE_PARENT);
    }

    @Override
    public <C> void inject(Context context, C carrier, Setter<C> setter) {
        SpanContext span = TracingContextUtils.getSpan(context).getContext();
        if (span.isValid()) {
            setter.set(carrier, TRACE_PARENT, String.format("00-%s-%s-%s",
                    span.getTraceId().toLowerBase16(), span.getSpanId().toLowerBase16(), span.isSampled() ? "01" : "00"));
        }
    }

    @Override
    public <C> Context extract(Context context, C carrier, Getter<C> getter) {
        String value = getter.get(carrier, TRACE_PARENT);
        if (value == null || value.length() != 55 || !value.startsWith("00-")) {
            return context;
        }
        try {
            // Sampled only when the flags are exactly 01, and the dashes at 35 and 52 go
            // unchecked; the W3C format reads the low flag bit and requires those dashes.
            SpanContext remote = SpanContext.createFromRemoteParent(TraceId.fromLowerBase16(value, 3),
                    SpanId.fromLowerBase16(value, 36), value.endsWith("-01"));
            return remote.isValid() ? TracingContextUtils.withSpan(DefaultSpan.create(remote), context) : context;
        } catch (IllegalArgumentException e) {
            return context;
        }
    }
}

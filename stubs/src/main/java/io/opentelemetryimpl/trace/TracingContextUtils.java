package io.opentelemetryimpl.trace;

import io.grpc.Context;
import io.opentelemetryimpl.context.Scope;

/**
 * STAND-IN (early OpenTelemetry API): the span a context holds.
 */
public final class TracingContextUtils {
    private static final Context.Key<Span> SPAN_KEY = Context.key("opentelemetry-trace-span-key");

    private TracingContextUtils() {
    }

    public static Context withSpan(Span span, Context context) {
        return context.withValue(SPAN_KEY, span);
    }

    /**
     * The invalid span when the context holds none.
     */
    public static Span getSpan(Context context) {
        Span span = SPAN_KEY.get(context);
        return span == null ? DefaultSpan.getInvalid() : span;
    }

    public static Span getCurrentSpan() {
        return getSpan(Context.current());
    }

    public static Scope currentContextWith(Span span) {
        Context context = withSpan(span, Context.current());
        Context previous = context.attach();
        return () -> context.detach(previous);
    }
}

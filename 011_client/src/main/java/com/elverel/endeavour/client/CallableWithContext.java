package com.elverel.endeavour.client;

import io.grpc.Context;
import io.pelsatro.context.ContextUtils;
import io.pelsatro.context.Scope;
import io.pelsatro.trace.Span;
import io.pelsatro.trace.Tracer;

import java.util.concurrent.Callable;

/**
 * Wrapper for a callable object carrying: a callable object and a context that
 * will be active only during the call to the callable object
 *
 * Binding to the context is needed in order to avoid breaking the distributed
 * tracing chain
 *
 * @param <T> type of result returned by the function
 */
final class CallableWithContext<T> implements Callable<T> {

    private final Callable<T> callable;
    private final Context context;
    private final String spanName;
    private final boolean allowSpanToStartTrace;

    /**
     * Constructor for objects of class CallableWithContext, it stores the
     * Callable and the Context that will be active during the call, it also
     * stores the name of the Span that has to be created during the call if it
     * has a valid parent
     *
     * @param callable            to bind with the context
     * @param context             to be active only during the call to callable
     * @param spanName            name of the span that will be added to the trace if
     *                            there is a valid parent
     * @param allowSpanToStartTrace if true, Endeavour is allowed to start a trace if no parent exists
     */
    CallableWithContext(Callable<T> callable, Context context, String spanName, boolean allowSpanToStartTrace) {
        this.callable = callable;
        this.context = context;
        this.spanName = spanName;
        this.allowSpanToStartTrace = allowSpanToStartTrace;
    }

    /**
     * Overriding of the function call(), is defining a context scope where
     * we have the associated contex as active, there is also a scope for the
     * span creation, remember to close both scopes at the end of the callable
     * object call
     *
     * Is also creating a new child of the context span where we will execute
     * the callable.
     */
    @Override
    public T call() throws Exception {
        /*
         * context is entered during the execution of the scope
         */
        try (Scope scope = ContextUtils.withScopedContext(context)) {
            // The tracer is fetched inside the context scope, so getCurrentSpan below sees the
            // span carried by the bound context rather than the caller's.
            final Tracer tracer = Endeavour.getTracer();
            /*
             * We start a new span with name spanName.
             */
            Span.Builder clientSpan = tracer.spanBuilder(spanName);
            // A new trace is only requested when the bound context holds no valid span and the
            // caller allowed it. With a valid current span, the new span joins that trace.
            if (!tracer.getCurrentSpan().getContext().isValid() && allowSpanToStartTrace) {
                clientSpan.allowToStartTrace();
            }
            // The span is started before it becomes current, so its parent is the span from the
            // bound context.
            final Span span = clientSpan.startSpan();
            // The span is current only while the callable runs. The finally block ends it even
            // when call throws, and the exception propagates unchanged.
            try (Scope ignored = tracer.withSpan(span)) {
                return callable.call();
            } finally {
                span.end();
            }
        }
    }
}

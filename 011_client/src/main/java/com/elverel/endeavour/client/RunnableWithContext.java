package com.elverel.endeavour.client;

import io.grpc.Context;
import io.pelsatro.context.ContextUtils;
import io.pelsatro.context.Scope;
import io.pelsatro.trace.Span;
import io.pelsatro.trace.Tracer;

/**
 * Wrapper for a runnable object carrying: a runnable object and a context that
 * will be active only during the run to the runnable object
 *
 * Binding to the context is needed in order to avoid breaking the distributed
 * tracing chain
 */
final class RunnableWithContext implements Runnable {

    private final Runnable runnable;
    private final Context context;
    private final String spanName;
    private final boolean allowSpanToStartTrace;

    /**
     * Constructor for objects of class RunnableWithContext, it stores the
     * Runnable and the Context that will be active during the call, it also
     * stores the name of the Span that has to be created during the call if it
     * has a valid parent
     *
     * @param runnable            to bind with the context
     * @param context             to be active only during the call to runnable
     * @param spanName            name of the span that will be added to the trace if
     *                            there is a valid parent
     * @param allowSpanToStartTrace if true, Endeavour is allowed to start a trace if no parent exists
     */
    RunnableWithContext(Runnable runnable, Context context, String spanName, boolean allowSpanToStartTrace) {
        this.runnable = runnable;
        this.context = context;
        this.spanName = spanName;
        this.allowSpanToStartTrace = allowSpanToStartTrace;
    }

    /**
     * Overriding of the function run(), is defining a context scope where
     * we have the associated context as active, there is also a scope for the
     * span creation, remember to close both scopes at the end of the runnable
     * object run
     *
     * Is also creating a new child of the context span where we will execute
     * the runnable.
     */
    @Override
    public void run() {
        /*
         * context is entered during the execution of the scope
         */
        try (Scope scope = ContextUtils.withScopedContext(context)) {
            // The tracer is fetched inside the context scope, so getCurrentSpan below sees the
            // span carried by the bound context.
            final Tracer tracer = Endeavour.getTracer();
            /*
             * We start a new span with name spanName.
             */
            Span.Builder clientSpan = tracer.spanBuilder(spanName);
            // A new trace is only requested when the bound context holds no valid span and the
            // caller allowed it. Otherwise the span joins the existing trace.
            if (!tracer.getCurrentSpan().getContext().isValid() && allowSpanToStartTrace) {
                clientSpan.allowToStartTrace();
            }
            // The span is started before it becomes current, so its parent is the span from the
            // bound context.
            final Span span = clientSpan.startSpan();
            // The span is current only while the runnable runs. The finally block ends it even
            // when run throws, and the exception propagates unchanged.
            try (Scope ignored = tracer.withSpan(span)) {
                runnable.run();
            } finally {
                span.end();
            }
        }
    }
}

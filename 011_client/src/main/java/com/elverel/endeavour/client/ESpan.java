/*
 * Wraps an implementation span behind the Endeavour span API, unwrapping API keys, values,
 * attributes and options through getImpl casts before each forward. Once seal() is called,
 * attribute, event, exception and rename calls become silent no-ops, but setStatus and end still
 * reach the wrapped span. The nested builder follows the same pattern: it reassigns its
 * implementation builder on every call and wraps each started span in a new ESpan.
 * ApiEndeavourToOpenTelemetry and the tracer later unwrap that ESpan again with getImpl.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.grpc.Context;
import io.pelsatro.common.AttributeName;
import io.pelsatro.common.AttributeValue;
import io.pelsatro.common.Attributes;
import io.pelsatro.trace.EndSpanOptions;
import io.pelsatro.trace.Event;
import io.pelsatro.trace.Span;
import io.pelsatro.trace.SpanContext;
import io.pelsatro.trace.Status;

class ESpan implements Span {

    private io.opentelemetryimpl.trace.Span impl;
    /**
     * Starts false and is set only by seal(); nothing here resets it, so sealing is one-way.
     */
    private boolean isSealed = false;

    /**
     * Package-private so the tracer and converters can hand the raw span back to the
     * implementation.
     */
    io.opentelemetryimpl.trace.Span getImpl() {
        return impl;
    }

    ESpan(io.opentelemetryimpl.trace.Span impl) {
        this.impl = impl;
    }

    /**
     * Returns this so sealing can be chained onto construction.
     */
    ESpan seal() {
        isSealed = true;
        return this;
    }

    @Override
    public void setAttribute(AttributeName key, String value) {
        if (isSealed) {
            return;
        }
        // The key's getImpl must return an AttributeNameImpl or this throws ClassCastException;
        // the cast runs only on an unsealed span.
        impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
    }

    @Override
    public void setAttribute(AttributeName key, long value) {
        if (isSealed) {
            return;
        }
        impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
    }

    @Override
    public void setAttribute(AttributeName key, double value) {
        if (isSealed) {
            return;
        }
        impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
    }

    @Override
    public void setAttribute(AttributeName key, boolean value) {
        if (isSealed) {
            return;
        }
        impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
    }

    @Override
    public void setAttribute(AttributeName key, AttributeValue value) {
        if (isSealed) {
            return;
        }
        // Both key and value are unwrapped; a value whose getImpl is not an implementation
        // AttributeValue throws ClassCastException.
        impl.setAttribute(((AttributeNameImpl) key.getImpl()), ((io.opentelemetryimpl.common.AttributeValue) value.getImpl()));
    }

    @Override
    public void addEvent(String name) {
        if (isSealed) {
            return;
        }
        impl.addEvent(name);
    }

    @Override
    public void addEvent(String name, long timestamp) {
        if (isSealed) {
            return;
        }
        impl.addEvent(name, timestamp);
    }

    @Override
    public void addEvent(String name, Attributes attributes) {
        if (isSealed) {
            return;
        }
        // The attributes must wrap an implementation Attributes; a null argument throws
        // NullPointerException when getImpl is called.
        impl.addEvent(name, ((io.opentelemetryimpl.common.Attributes) attributes.getImpl()));
    }

    @Override
    public void addEvent(String name, Attributes attributes, long timestamp) {
        if (isSealed) {
            return;
        }
        impl.addEvent(name, ((io.opentelemetryimpl.common.Attributes) attributes.getImpl()), timestamp);

    }

    @Override
    public void addEvent(Event event) {
        // Routes through the attributes overload, so the seal check there applies to event objects
        // too.
        addEvent(event.getName(), event.getAttributes());
    }

    @Override
    public void addEvent(Event event, long timestamp) {
        addEvent(event.getName(), event.getAttributes(), timestamp);
    }

    @Override
    public void setStatus(Status status) {
        // Not guarded by the seal flag, so a sealed span's status still changes; unmapped codes
        // become UNAVAILABLE during the conversion.
        impl.setStatus(ApiEndeavourToOpenTelemetry.from(status));
    }

    @Override
    public void recordException(Throwable exception) {
        if (isSealed) {
            return;
        }
        impl.recordException(exception);
    }

    @Override
    public void updateName(String name) {
        if (isSealed) {
            return;
        }
        impl.updateName(name);
    }

    @Override
    public void end() {
        // Also not guarded, so a sealed span can still be ended.
        impl.end();
    }

    @Override
    public void end(EndSpanOptions endOptions) {
        impl.end(((io.opentelemetryimpl.trace.EndSpanOptions) endOptions.getImpl()));
    }

    @Override
    public SpanContext getContext() {
        // Builds a new ESpanContext wrapper on every call, so two calls return distinct objects.
        return new ESpanContext(impl.getContext());
    }

    @Override
    public boolean isRecording() {
        return impl.isRecording();
    }

    /**
     * Span.Builder implementation
     *
     */
    static class EndeavourSpanBuilder implements Builder {

        /**
         * Reassigned after each builder call and used from then on, because every implementation
         * builder method returns the builder to continue with.
         */
        private io.opentelemetryimpl.trace.Span.Builder impl;

        EndeavourSpanBuilder(io.opentelemetryimpl.trace.Span.Builder impl) {
            this.impl = impl;
        }



        @Override
        public Span.Builder setParent(Span parent) {
            /*
             * Cast to ESpan to unwrap the OpenTelemetry span.
             *
             * It is necessary to call setParent with right types to get the
             * expected behavior from OpenTelemetry
             */
            impl = impl.setParent((((ESpan) parent).getImpl()));
            return this;
        }

        @Override
        public Span.Builder setParent(SpanContext remoteParent) {
            // The remote parent must be an ESpanContext whose getImpl is an implementation
            // SpanContext, or the casts throw ClassCastException.
            impl = impl.setParent(((io.opentelemetryimpl.trace.SpanContext) ((ESpanContext) remoteParent).getImpl()));
            return this;
        }

        @Override
        public Span.Builder setParent(Context context) {
            impl = impl.setParent(context);
            return this;
        }

        @Override
        public Span.Builder setNoParent() {
            impl = impl.setNoParent();
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeName key, String value) {
            impl = impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeName key, long value) {
            impl = impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeName key, double value) {
            impl = impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeName key, boolean value) {
            impl = impl.setAttribute(((AttributeNameImpl) key.getImpl()), value);
            return this;
        }

        @Override
        public Span.Builder setAttribute(AttributeName key, AttributeValue value) {
            impl = impl.setAttribute(((AttributeNameImpl) key.getImpl()), (io.opentelemetryimpl.common.AttributeValue) (value
                    .getImpl()));
            return this;
        }

        @Override
        public Span.Builder setSpanKind(Span.Kind spanKind) {
            // Kinds other than CLIENT, SERVER, CONSUMER and PRODUCER become INTERNAL through the
            // conversion.
            impl = impl.setSpanKind(ApiEndeavourToOpenTelemetry.from(spanKind));
            return this;
        }

        @Override
        public Span.Builder setStartTimestamp(long startTimestamp) {
            impl = impl.setStartTimestamp(startTimestamp);
            return this;
        }

        @Override
        public Span startSpan() {
            // Each call wraps the new implementation span in a fresh ESpan that starts unsealed.
            return new ESpan(impl.startSpan());
        }

        @Override
        public Span.Builder allowToStartTrace() {
            // CallableWithContext and RunnableWithContext call this only when the current span's
            // context is invalid and their flag allows it.
            impl = impl.allowToStartTrace();
            return this;
        }

    }
}

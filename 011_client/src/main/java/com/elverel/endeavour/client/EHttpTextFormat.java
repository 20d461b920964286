/*
 * Adapts the implementation's HTTP text propagation format to the Endeavour API. fields, inject
 * and extract delegate directly. The caller's setters and getters are wrapped in small inner
 * adapters so the implementation can call them through its own interfaces.
 */
package com.elverel.endeavour.client;

import io.grpc.Context;
import io.pelsatro.context.propagation.HttpTextFormat;

import jakarta.annotation.Nullable;

import java.util.List;

public class EHttpTextFormat implements HttpTextFormat {

    private io.opentelemetryimpl.context.propagation.HttpTextFormat impl;

    public EHttpTextFormat(io.opentelemetryimpl.context.propagation.HttpTextFormat impl) {
        this.impl = impl;
    }

    @Override
    public List<String> fields() {
        return impl.fields();
    }

    @Override
    public <C> void inject(Context context, @Nullable C carrier, Setter<C> setter) {
        // Each call allocates a new SetterImpl around the caller's setter, and the possibly null
        // carrier is passed through unchanged.
        impl.inject(context, carrier, new SetterImpl<C>(setter));
    }

    @Override
    public <C> Context extract(Context context, C carrier, Getter<C> getter) {
        // Returns whatever Context the implementation builds from the values it reads through the
        // wrapped getter.
        return impl.extract(context, carrier, new GetterImpl<C>(getter));
    }

    /**
     * Forwards each set call unchanged, letting an API setter be used where the implementation
     * expects its own setter type.
     */
    class SetterImpl<C> implements io.opentelemetryimpl.context.propagation.HttpTextFormat.Setter<C> {

        private HttpTextFormat.Setter<C> impl;

        SetterImpl(HttpTextFormat.Setter<C> impl) {
            this.impl = impl;
        }

        @Override
        public void set(@Nullable C carrier, String key, String value) {
            impl.set(carrier, key, value);
        }
    }

    class GetterImpl<C> implements io.opentelemetryimpl.context.propagation.HttpTextFormat.Getter<C> {

        private HttpTextFormat.Getter<C> impl;

        GetterImpl(HttpTextFormat.Getter<C> impl) {
            this.impl = impl;
        }

        @Nullable
        @Override
        public String get(C carrier, String key) {
            // May return null whenever the caller's getter does, as the @Nullable annotation
            // allows.
            return impl.get(carrier, key);
        }
    }
}

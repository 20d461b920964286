package io.opentelemetryimpl.context.propagation;

import io.grpc.Context;

import java.util.List;

/**
 * STAND-IN (early OpenTelemetry API): writes a context into text headers of a carrier and reads it
 * back.
 */
public interface HttpTextFormat {
    List<String> fields();

    <C> void inject(Context context, C carrier, Setter<C> setter);

    <C> Context extract(Context context, C carrier, Getter<C> getter);

    interface Setter<C> {
        void set(C carrier, String key, String value);
    }

    interface Getter<C> {
        String get(C carrier, String key);
    }
}

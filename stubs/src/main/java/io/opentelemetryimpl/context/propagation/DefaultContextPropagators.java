package io.opentelemetryimpl.context.propagation;

import io.grpc.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN (early OpenTelemetry API): propagators over the formats added to its builder, which
 * inject all of them and extract each in turn.
 */
public final class DefaultContextPropagators implements ContextPropagators {
    private final HttpTextFormat format;

    private DefaultContextPropagators(HttpTextFormat format) {
        this.format = format;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public HttpTextFormat getHttpTextFormat() {
        return format;
    }

    public static final class Builder {
        private final List<HttpTextFormat> formats = new ArrayList<>();

        public Builder addHttpTextFormat(HttpTextFormat format) {
            formats.add(format);
            return this;
        }

        public DefaultContextPropagators build() {
            List<HttpTextFormat> all = List.copyOf(formats);
            return new DefaultContextPropagators(new HttpTextFormat() {
                @Override
                public List<String> fields() {
                    List<String> fields = new ArrayList<>();
                    all.forEach(f -> fields.addAll(f.fields()));
                    return fields;
                }

                @Override
                public <C> void inject(Context context, C carrier, Setter<C> setter) {
                    all.forEach(f -> f.inject(context, carrier, setter));
                }

                @Override
                public <C> Context extract(Context context, C carrier, Getter<C> getter) {
                    for (HttpTextFormat f : all) {
                        context = f.extract(context, carrier, getter);
                    }
                    return context;
                }
            });
        }
    }
}

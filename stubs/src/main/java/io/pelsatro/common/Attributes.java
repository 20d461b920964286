package io.pelsatro.common;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

/**
 * STAND-IN (Endeavour's tracing API): immutable attributes over the OpenTelemetry ones.
 */
public class Attributes implements IAttributes {
    private final io.opentelemetryimpl.common.Attributes impl;

    protected Attributes(io.opentelemetryimpl.common.Attributes impl) {
        this.impl = impl;
    }

    public static Attributes of(AttributeName name, AttributeValue value) {
        return newBuilder().setAttribute(name, value).build();
    }

    public static Builder newBuilder() {
        return new Builder(io.opentelemetryimpl.common.Attributes.newBuilder());
    }

    public Builder toBuilder() {
        return new Builder(impl.toBuilder());
    }

    public Object getImpl() {
        return impl;
    }

    @Override
    public int size() {
        return impl.size();
    }

    @Override
    public boolean isEmpty() {
        return impl.isEmpty();
    }

    @Override
    public void forEach(IKeyValueConsumer consumer) {
        impl.forEach((k, v) -> consumer.consume(new AttributeName(k), AttributeValue.of(v)));
    }

    @Override
    public IAttributeValue get(IAttributeName key) {
        return key instanceof AttributeName ? AttributeValue.of(impl.get((AttributeNameImpl) ((AttributeName) key).getImpl())) : null;
    }

    @Override
    public String toString() {
        return impl.toString();
    }

    public static final class Builder {
        private final io.opentelemetryimpl.common.Attributes.Builder impl;

        private Builder(io.opentelemetryimpl.common.Attributes.Builder impl) {
            this.impl = impl;
        }

        public Builder setAttribute(AttributeName name, String value) {
            return setAttribute(name, AttributeValue.stringAttributeValue(value));
        }

        public Builder setAttribute(AttributeName name, AttributeValue value) {
            impl.setAttribute((AttributeNameImpl) name.getImpl(),
                    value == null ? null : (io.opentelemetryimpl.common.AttributeValue) value.getImpl());
            return this;
        }

        public Attributes build() {
            return new Attributes(impl.build());
        }
    }
}

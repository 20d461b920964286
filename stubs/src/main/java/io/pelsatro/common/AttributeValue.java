package io.pelsatro.common;

/**
 * STAND-IN (Endeavour's tracing API): a typed attribute value over the OpenTelemetry one.
 */
public final class AttributeValue implements IAttributeValue {
    public enum Type {
        STRING,
        BOOLEAN,
        LONG,
        DOUBLE,
        STRING_ARRAY
    }

    private final io.opentelemetryimpl.common.AttributeValue impl;

    private AttributeValue(io.opentelemetryimpl.common.AttributeValue impl) {
        this.impl = impl;
    }

    public static AttributeValue stringAttributeValue(String value) {
        return new AttributeValue(io.opentelemetryimpl.common.AttributeValue.stringAttributeValue(value));
    }

    public static AttributeValue booleanAttributeValue(boolean value) {
        return new AttributeValue(io.opentelemetryimpl.common.AttributeValue.booleanAttributeValue(value));
    }

    public static AttributeValue longAttributeValue(long value) {
        return new AttributeValue(io.opentelemetryimpl.common.AttributeValue.longAttributeValue(value));
    }

    public static AttributeValue doubleAttributeValue(double value) {
        return new AttributeValue(io.opentelemetryimpl.common.AttributeValue.doubleAttributeValue(value));
    }

    public static AttributeValue arrayAttributeValue(String... values) {
        return new AttributeValue(io.opentelemetryimpl.common.AttributeValue.arrayAttributeValue(values));
    }

    static AttributeValue of(io.opentelemetryimpl.common.AttributeValue impl) {
        return impl == null ? null : new AttributeValue(impl);
    }

    public Object getImpl() {
        return impl;
    }

    public Type getType() {
        return Type.valueOf(impl.getType().name());
    }

    @Override
    public String getStringValue() {
        return impl.getStringValue();
    }

    @Override
    public boolean getBooleanValue() {
        return impl.getBooleanValue();
    }

    @Override
    public long getLongValue() {
        return impl.getLongValue();
    }

    @Override
    public double getDoubleValue() {
        return impl.getDoubleValue();
    }

    @Override
    public boolean isNull() {
        return impl.getType() == io.opentelemetryimpl.common.AttributeValue.Type.STRING && impl.getStringValue() == null;
    }

    @Override
    public String toString() {
        return impl.toString();
    }
}

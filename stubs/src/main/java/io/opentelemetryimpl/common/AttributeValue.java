package io.opentelemetryimpl.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * STAND-IN (early OpenTelemetry API, as modified for Endeavour): a typed attribute value. A getter
 * of another type than the value's throws UnsupportedOperationException.
 */
public abstract class AttributeValue {
    public enum Type {
        STRING,
        BOOLEAN,
        LONG,
        DOUBLE,
        STRING_ARRAY
    }

    public static AttributeValue stringAttributeValue(String value) {
        return new Scalar(Type.STRING, value);
    }

    public static AttributeValue booleanAttributeValue(boolean value) {
        return new Scalar(Type.BOOLEAN, value);
    }

    public static AttributeValue longAttributeValue(long value) {
        return new Scalar(Type.LONG, value);
    }

    public static AttributeValue doubleAttributeValue(double value) {
        return new Scalar(Type.DOUBLE, value);
    }

    /**
     * Only string arrays exist here; the early API also had boolean, long and double array values.
     */
    public static AttributeValue arrayAttributeValue(String... values) {
        return new AttributeValueStringArray(Collections.unmodifiableList(Arrays.asList(values)));
    }

    public abstract Type getType();

    abstract Object value();

    public String getStringValue() {
        return (String) as(Type.STRING);
    }

    public boolean getBooleanValue() {
        return (Boolean) as(Type.BOOLEAN);
    }

    public long getLongValue() {
        return (Long) as(Type.LONG);
    }

    public double getDoubleValue() {
        return (Double) as(Type.DOUBLE);
    }

    @SuppressWarnings("unchecked")
    public List<String> getStringArrayValue() {
        return (List<String>) as(Type.STRING_ARRAY);
    }

    private Object as(Type type) {
        if (getType() != type) {
            throw new UnsupportedOperationException(String.format("%s value, not %s", getType(), type));
        }
        return value();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeValue && getType() == ((AttributeValue) o).getType()
                && Objects.equals(value(), ((AttributeValue) o).value());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType(), value());
    }

    @Override
    public String toString() {
        return String.valueOf(value());
    }

    private static final class Scalar extends AttributeValue {
        private final Type type;
        private final Object value;

        Scalar(Type type, Object value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        Object value() {
            return value;
        }
    }

    public static final class AttributeValueStringArray extends AttributeValue {
        private final List<String> values;

        AttributeValueStringArray(List<String> values) {
            this.values = values;
        }

        @Override
        public Type getType() {
            return Type.STRING_ARRAY;
        }

        @Override
        Object value() {
            return values;
        }
    }
}

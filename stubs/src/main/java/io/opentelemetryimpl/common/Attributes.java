package io.opentelemetryimpl.common;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN (early OpenTelemetry API, as modified for Endeavour): immutable attributes in the order
 * they were set; setting a name again replaces its value.
 */
public final class Attributes implements ReadableAttributes {
    private static final Attributes EMPTY = new Attributes(Collections.emptyMap());
    private final Map<AttributeNameImpl, AttributeValue> values;

    private Attributes(Map<AttributeNameImpl, AttributeValue> values) {
        this.values = values;
    }

    public static Attributes empty() {
        return EMPTY;
    }

    public static Builder newBuilder() {
        // Entries here iterate and print in the order their names were first set, since a name set
        // again keeps its place in the LinkedHashMap; OpenTelemetry's own Attributes instead keep
        // their entries sorted by key.
        return new Builder(new LinkedHashMap<>());
    }

    public Builder toBuilder() {
        return new Builder(new LinkedHashMap<>(values));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public void forEach(KeyValueConsumer consumer) {
        values.forEach(consumer::consume);
    }

    @Override
    public AttributeValue get(AttributeNameImpl key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static final class Builder {
        private final Map<AttributeNameImpl, AttributeValue> values;

        private Builder(Map<AttributeNameImpl, AttributeValue> values) {
            this.values = values;
        }

        /**
         * A null value removes the name.
         */
        public Builder setAttribute(AttributeNameImpl key, AttributeValue value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            return this;
        }

        public Attributes build() {
            return new Attributes(Collections.unmodifiableMap(new LinkedHashMap<>(values)));
        }
    }
}

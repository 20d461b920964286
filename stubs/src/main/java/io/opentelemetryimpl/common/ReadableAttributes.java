package io.opentelemetryimpl.common;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

/**
 * STAND-IN (early OpenTelemetry API, as modified for Endeavour): attributes keyed by Endeavour's
 * attribute names.
 */
public interface ReadableAttributes {
    int size();

    boolean isEmpty();

    void forEach(KeyValueConsumer consumer);

    AttributeValue get(AttributeNameImpl key);

    interface KeyValueConsumer {
        void consume(AttributeNameImpl key, AttributeValue value);
    }
}

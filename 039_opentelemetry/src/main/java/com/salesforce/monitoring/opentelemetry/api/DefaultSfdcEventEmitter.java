/*
 * A single shared emitter whose emit ignores its input; SfdcOpenTelemetry compares against this
 * instance by identity to tell whether a real emitter has been built yet.
 */
package com.salesforce.monitoring.opentelemetry.api;

import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.events.EventEmitter;

class DefaultSfdcEventEmitter implements EventEmitter {
    private static final EventEmitter INSTANCE = new DefaultSfdcEventEmitter();

    private DefaultSfdcEventEmitter() {}

    static EventEmitter getInstance() {
        return INSTANCE;
    }

    @Override
    public void emit(String eventName, Attributes attributes) {}

}

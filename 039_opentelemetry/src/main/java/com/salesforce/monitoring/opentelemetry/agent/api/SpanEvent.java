/*
 * Each constant carries the dotted event name that SalesforceAgent passes to Span.addEvent through
 * toString.
 */
package com.salesforce.monitoring.opentelemetry.agent.api;

public enum SpanEvent {

    SET_TRANSACTION_NAME("set.transaction.name"),
    ADD_CUSTOM_PARAM("add.custom.param"),
    SET_ERROR_TYPE("set.error.type"),
    ADD_METRICS_CUSTOM_TAGS("add.metrics.custom.tags"),
    ADD_CUSTOM_EVENT("add.custom.events");

    /**
     * Set once by the constructor and returned unchanged by toString.
     */
    String name;

    SpanEvent(String name) {
        this.name = name;
    }

    /**
     * The event name recorded on the span, e.g. "set.transaction.name".
     */
    @Override
    public String toString() {
        return name;
    }
}

package com.salesforce.monitoring.opentelemetry.agent.api;

/**
 * Saved attribute names for API purpose.
 **/
public class SpanConstants {

    /**
     * Attribute key of the set-transaction-name span event; its value is the new name.
     */
    public static final String TRANSACTION_NAME = "name";
    public static final String ERROR_TYPE = "errorType";
    public static final String ERROR_CODE = "errorCode";
}

/*
 * Catch-all failure whose code and message are both "Unknown".
 */
package com.vallalor.loom.salesforce.prediction.exceptions;

/**
 * The Salesforce call failed for an unknown reason.
 */
public class SalesforcePredictionUnknownException extends SalesforcePredictionException {
    public SalesforcePredictionUnknownException() {
        super("", "Unknown");
    }
}

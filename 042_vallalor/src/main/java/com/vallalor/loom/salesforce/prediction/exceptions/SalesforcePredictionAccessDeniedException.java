/*
 * Access-denied failure whose message is the error code, because the message it passes up is
 * empty.
 */
package com.vallalor.loom.salesforce.prediction.exceptions;

/**
 * Salesforce refused access; the error code names why (e.g. "MissingCredentials").
 */
public class SalesforcePredictionAccessDeniedException extends SalesforcePredictionException {
    public SalesforcePredictionAccessDeniedException(String errorCode) {
        super("", errorCode);
    }
}

/*
 * Base of the prediction failures. It is unchecked, so it passes through lambdas and response
 * handlers, and it carries an error code callers can test.
 */
package com.vallalor.loom.salesforce.prediction.exceptions;

/**
 * A Salesforce prediction or sign-in call failed; the error code names why (e.g.
 * "MissingCredentials", "MissingConnection").
 */
public class SalesforcePredictionException extends RuntimeException {
    private final String errorCode;

    public SalesforcePredictionException(String message, String errorCode) {
        // An empty message falls back to the error code: a message of "" with code "NotFound"
        // gives getMessage() "NotFound".
        super(message.isEmpty() ? errorCode : message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

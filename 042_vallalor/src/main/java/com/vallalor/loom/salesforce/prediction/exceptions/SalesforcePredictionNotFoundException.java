/*
 * Not-found failure, raised for a 404 answer; its code and its message are both "NotFound".
 */
package com.vallalor.loom.salesforce.prediction.exceptions;

/**
 * No Salesforce credentials are signed in.
 */
public class SalesforcePredictionNotFoundException extends SalesforcePredictionException {
    public SalesforcePredictionNotFoundException() {
        super("", "NotFound");
    }
}

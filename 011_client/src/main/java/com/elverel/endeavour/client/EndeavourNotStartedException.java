/*
 * Checked exception, so callers must handle a pipeline that hasn't started.
 */
package com.elverel.endeavour.client;

/**
 * Thrown when something needs the Endeavour pipeline before it runs.
 */
public class EndeavourNotStartedException extends Exception {
    public EndeavourNotStartedException(String message) {
        super(message);
    }
}

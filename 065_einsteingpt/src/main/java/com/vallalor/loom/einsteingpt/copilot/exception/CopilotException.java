package com.vallalor.loom.einsteingpt.copilot.exception;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.apache.http.HttpStatus;

/**
 * Base of all copilot errors. Subclasses override the error id and HTTP status, which default to
 * UnknownError and 500.
 */
public class CopilotException extends RuntimeException implements ICopilotException {

    /**
     * The error details for this exception, that does not leak any sensitive information
     */
    private String errorDetails;

    /**
     * Default constructor for serialization as a web response
     */
    public CopilotException() {
        super();
    }


    /**
     * Create an exception with a code to log but that would not be returned to a client
     *
     * @param errorDetails the code to log
     */
    public CopilotException(String errorDetails) {
        super(errorDetails);
        this.errorDetails = errorDetails;
    }


    /**
     * Create an exception with a code to log but that would not be returned to a client
     *
     * @param cause        the underlying cause of the error
     * @param errorDetails the code to log
     */
    public CopilotException(Throwable cause, String errorDetails) {
        // The message becomes the cause's toString, not errorDetails. errorDetails is kept only in
        // its own field.
        super(cause);
        this.errorDetails = errorDetails;
    }

    /**
     * Hidden from JSON so a serialized response carries no cause chain or stack trace.
     */
    @Override
    @JsonIgnore
    public synchronized Throwable getCause() {
        return super.getCause();
    }

    @Override
    @JsonIgnore
    public StackTraceElement[] getStackTrace() {
        return super.getStackTrace();
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.UnknownError;
    }

    @Override
    public String getErrorDetails() {
        return errorDetails;
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_INTERNAL_SERVER_ERROR;
    }

}

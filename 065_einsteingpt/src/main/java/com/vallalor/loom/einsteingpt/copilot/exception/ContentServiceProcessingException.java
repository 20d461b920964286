/*
 * Wraps a JAX-RS response processing failure so the copilot error carries its own error id while
 * reusing the status code of the failed response.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import jakarta.ws.rs.client.ResponseProcessingException;

public class ContentServiceProcessingException extends CopilotException {

    private final ResponseProcessingException ex;

    public ContentServiceProcessingException(ResponseProcessingException exception, String errorDetails) {
        super(exception, errorDetails);
        ex = exception;
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.ContentServiceProcessingException;
    }

    @Override
    public int getHttpStatusCode() {
        // Forwards the upstream response status unchanged, so a 502 received from the service
        // surfaces here as 502.
        return ex.getResponse().getStatus();
    }

}

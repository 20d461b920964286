/*
 * Adapts a failure from the Einstein client into a copilot error, using that failure's message as
 * the error details and passing its numeric code through unchanged as the HTTP status.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import com.vallalor.loom.einsteingpt.client.exception.EinsteinException;

public class LLMGatewayException extends CopilotException {

    private final EinsteinException einsteinException;

    public LLMGatewayException(EinsteinException einsteinException) {
        super(einsteinException, einsteinException.getMessage());
        this.einsteinException = einsteinException;
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.LlmGatewayFailure;
    }

    @Override
    public int getHttpStatusCode() {
        return einsteinException.getCode();
    }
}

/*
 * Wraps an authentication failure from the vizportal client, reporting a dedicated error id and
 * the HTTP status carried by that failure.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;

public class CopilotVizportalAuthenticationException extends CopilotException {

    private final VizportalAuthenticationException vizportalAuthenticationException;

    public CopilotVizportalAuthenticationException(VizportalAuthenticationException ex, String errorDetails) {
        super(ex, errorDetails);
        vizportalAuthenticationException = ex;
    }

    @Override
    public ErrorId getErrorId() {
        return ErrorId.CopilotVizportalAuthenticationException;
    }

    @Override
    public int getHttpStatusCode() {
        // The wrapped exception exposes its status as a string, so it is parsed here: "401"
        // becomes 401, and a non-numeric string makes parseInt throw NumberFormatException.
        return Integer.parseInt(vizportalAuthenticationException.getHttpStatusCode());
    }
}

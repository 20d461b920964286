/*
 * Contract giving each copilot error an identifier, details text and HTTP status.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

public interface ICopilotException {
    ErrorId getErrorId();

    String getErrorDetails();

    int getHttpStatusCode();
}

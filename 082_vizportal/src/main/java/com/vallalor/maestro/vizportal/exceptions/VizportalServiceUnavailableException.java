/*
 * Signals that the server is unavailable, always with one status info built once as a static
 * constant, so every instance reports the same error code, System source and UNAVAILABLE status.
 * Callers choose only the message and cause; the no-argument form looks its message up in a
 * resource bundle.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Locale;
import java.util.ResourceBundle;

public class VizportalServiceUnavailableException extends VizportalRuntimeException {
    private static final String BUNDLE_NAME = "loomTableauServerResourceBundle";
    private static final String MESSAGE_KEY = "VizportalServiceUnavailableExceptionMsg";

    private static final ServerStatusInfo SERVICE_UNAVAILABLE_STATUS = new ServerStatusInfo(
            new TableauErrorCode(-142715645),
            TableauErrorSource.System,
            TableauStatusCode.UNAVAILABLE);

    // Default constructor with a generic message
    public VizportalServiceUnavailableException() {
        super(getDefaultMessage(), SERVICE_UNAVAILABLE_STATUS);
    }

    // Constructor that allows a custom message
    public VizportalServiceUnavailableException(String message) {
        super(message, SERVICE_UNAVAILABLE_STATUS);
    }

    // Constructor with a message and a cause
    public VizportalServiceUnavailableException(String message, Throwable cause) {
        super(message, SERVICE_UNAVAILABLE_STATUS, cause);
    }

    /**
     * Looks up the message in the default locale's bundle on each no-argument construction; any
     * failure, such as a missing bundle or key, falls back to the English text below.
     */
    private static String getDefaultMessage() {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
            return bundle.getString(MESSAGE_KEY);
        } catch (Exception e) {
            return "Unable to connect to the server. Please wait a moment and try again.";
        }
    }
}

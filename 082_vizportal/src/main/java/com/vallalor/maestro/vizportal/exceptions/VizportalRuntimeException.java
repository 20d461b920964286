/*
 * Base of the Vizportal runtime exceptions: each constructor forwards its arguments unchanged to
 * TableauRuntimeException. Two take the message first and the status info second; the others take
 * the status info first, with an optional cause.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauRuntimeException;

import javax.annotation.Nonnull;

public class VizportalRuntimeException extends TableauRuntimeException {

    public VizportalRuntimeException(@Nonnull ServerStatusInfo statusInfo) {
        super(statusInfo);
    }

    public VizportalRuntimeException(String message, ServerStatusInfo args) {
        super(message, args);
    }

    public VizportalRuntimeException(String message, ServerStatusInfo args, Throwable cause) {
        super(message, args, cause);
    }

    public VizportalRuntimeException(ServerStatusInfo args, Throwable cause) {
        super(args, cause);
    }
}

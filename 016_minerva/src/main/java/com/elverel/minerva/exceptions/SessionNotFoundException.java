/*
 * Unchecked exception the error handler raises for one specific error code, keeping its status
 * info.
 */
package com.elverel.minerva.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

public class SessionNotFoundException extends MinervaRuntimeException {

    public SessionNotFoundException(String errorMessage, ServerStatusInfo errorInfo) {
       super(errorMessage, errorInfo);
    }
}

/*
 * Unchecked exception thrown for one specific server error code, carrying its status info.
 */
package com.elverel.minerva.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

public class PreStopException extends MinervaRuntimeException {

    public PreStopException(String errorMessage, ServerStatusInfo errorInfo) {
        super(errorMessage, errorInfo);
    }
}

/*
 * Unchecked exception the error handler raises for another specific error code, carrying the
 * converted status info.
 */
package com.elverel.minerva.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

public class TableNotFoundRematerializeException extends MinervaRuntimeException {

    public TableNotFoundRematerializeException(String errorMessage, ServerStatusInfo errorInfo) {
        super(errorMessage, errorInfo);
    }
}

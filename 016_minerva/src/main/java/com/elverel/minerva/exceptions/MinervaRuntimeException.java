/*
 * Base unchecked exception for this client, in which each constructor takes server status info;
 * the three constructors differ only in whether a message, a cause, or both are passed to the
 * parent.
 */
package com.elverel.minerva.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauRuntimeException;

public class MinervaRuntimeException extends TableauRuntimeException {
    public MinervaRuntimeException(String message, ServerStatusInfo errorInfo) {
        super(message, errorInfo);
    }

    public MinervaRuntimeException (String message, ServerStatusInfo errorInfo, Throwable cause) {
        super(message, errorInfo, cause);
    }

    public MinervaRuntimeException (ServerStatusInfo errorInfo, Throwable cause) {
        super(errorInfo, cause);
    }
}

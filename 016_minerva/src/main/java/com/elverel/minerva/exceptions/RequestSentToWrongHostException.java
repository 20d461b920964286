/*
 * Signals a reply naming a different assigned host; the handler registers a channel to that host
 * first.
 */
package com.elverel.minerva.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

public class RequestSentToWrongHostException extends MinervaRuntimeException {

    public RequestSentToWrongHostException(String errorMessage, ServerStatusInfo errorInfo) {
        super(errorMessage, errorInfo);
    }
}

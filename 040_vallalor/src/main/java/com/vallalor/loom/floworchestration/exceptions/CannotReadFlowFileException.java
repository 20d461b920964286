/*
 * Built from a status and the LoomException that reading the document raised; both go straight to
 * LoomException's constructor.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A flow file fetched from the registry could not be read as a flow document; the message is the
 * document error's, the status this one's.
 */
public class CannotReadFlowFileException extends LoomException {
    public CannotReadFlowFileException(@Nonnull ServerStatusInfo serverStatusInfo, LoomException cause) {
        super(serverStatusInfo, cause);
    }
}

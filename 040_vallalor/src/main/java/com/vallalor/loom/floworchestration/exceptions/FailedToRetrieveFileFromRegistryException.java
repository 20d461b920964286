/*
 * A file could not be fetched from the registry; the data id is the message's only parameter.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class FailedToRetrieveFileFromRegistryException extends FlowOrchestrationException {
    public FailedToRetrieveFileFromRegistryException(@Nonnull ServerStatusInfo serverStatusInfo, String dataId) {
        super(serverStatusInfo, dataId);
    }
}

package com.vallalor.loom.floweditor.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A new flow edit session could not be started. */
public class FlowEditSessionInitializeException extends FlowEditorException {
    public FlowEditSessionInitializeException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo);
    }
}

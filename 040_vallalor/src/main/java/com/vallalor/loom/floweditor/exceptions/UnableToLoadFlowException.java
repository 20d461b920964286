package com.vallalor.loom.floweditor.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A published flow could not be loaded for editing; the message says which. */
public class UnableToLoadFlowException extends FlowEditorException {
    public UnableToLoadFlowException(@Nonnull ServerStatusInfo serverStatusInfo, String message) {
        super(serverStatusInfo, message);
    }
}

package com.vallalor.loom.floweditor.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** No flow edit session is stored for the session id. */
public class FlowEditSessionNotFoundException extends FlowEditorException {
    public FlowEditSessionNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo, String sessionId) {
        super(serverStatusInfo, sessionId);
    }
}

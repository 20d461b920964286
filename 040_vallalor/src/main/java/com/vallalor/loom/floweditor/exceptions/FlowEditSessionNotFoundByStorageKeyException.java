package com.vallalor.loom.floweditor.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** No flow edit session is stored under the storage key (draft id and workgroup session id). */
public class FlowEditSessionNotFoundByStorageKeyException extends FlowEditorException {
    public FlowEditSessionNotFoundByStorageKeyException(@Nonnull ServerStatusInfo serverStatusInfo, String storageKey) {
        super(serverStatusInfo, storageKey);
    }
}

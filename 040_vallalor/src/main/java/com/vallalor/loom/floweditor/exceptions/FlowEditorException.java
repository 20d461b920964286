package com.vallalor.loom.floweditor.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A failure of the flow editor, with its status; its message comes from the REST bundle under the
 * class's message id, with the given params.
 */
public class FlowEditorException extends LoomException {
    public static final String FLOW_EDITOR_RESOURCE_BUNDLE = "loomRestResourceBundle";

    public FlowEditorException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, FLOW_EDITOR_RESOURCE_BUNDLE, params);
    }
}

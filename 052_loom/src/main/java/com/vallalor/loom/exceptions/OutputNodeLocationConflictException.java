/*
 * A LoomException for two outputs of one flow that write to the same location. It is tied to the
 * loom language resource bundle, and only message parameters, never a cause, can be given.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * An output of the flow writes to the same location as another output.
 */
public class OutputNodeLocationConflictException extends LoomException {
    public OutputNodeLocationConflictException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }
}

/*
 * A LoomException for an output that writes where an input of the same flow reads. It is tied to
 * the loom language resource bundle and takes parameters only, never a cause.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * An output of the flow writes to the location an input of the flow reads.
 */
public class OutputNodeConflictsWithInputNodeException extends LoomException {
    public OutputNodeConflictsWithInputNodeException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }
}

/*
 * A LangUserException with no message parameters; only its status tells it apart.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A join condition has no left field.
 */
public class MissingLeftSideOfCondition extends LangUserException {
    public MissingLeftSideOfCondition(@Nonnull ServerStatusInfo serverStatusInfo) {
        // Nothing but the status is passed on.
        super(serverStatusInfo);
    }
}

/*
 * A LangUserException with no message parameters; only its status tells it apart.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A join condition has no right field.
 */
public class MissingRightSideOfCondition extends LangUserException {
    public MissingRightSideOfCondition(@Nonnull ServerStatusInfo serverStatusInfo) {
        // Nothing but the status is passed on.
        super(serverStatusInfo);
    }
}

/*
 * A LangUserException with no message parameters; its status alone decides the message.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A join has no join conditions.
 */
public class NoJoinConditions extends LangUserException {
    public NoJoinConditions(@Nonnull ServerStatusInfo serverStatusInfo) {
        // Only the status is passed.
        super(serverStatusInfo);
    }
}

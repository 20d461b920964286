/*
 * A LangUserException for a database input union whose table pattern matches no table.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * No table of the database matches the table pattern of a database input union (param: the
 * message naming the pattern).
 */
public class NoTableMatchedException extends LangUserException {
    /**
     * The message goes to LangUserException as its only message parameter; no cause is taken.
     */
    public NoTableMatchedException(@Nonnull ServerStatusInfo serverStatusInfo, String message) {
        super(serverStatusInfo, message);
    }
}

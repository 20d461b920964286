/*
 * A LoomException for a reference to a connection the flow does not hold; whichever constructor
 * built it, the missing id is exposed in connectionId.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nonnull;

/**
 * A node or connection refers to a connection the flow does not hold.
 */
public class InvalidConnectionReferenceException extends LoomException {
    /** The id of the connection that was not found (the first message parameter). */
    public final String connectionId;

    /**
     * Builds the status itself with source Content and status NOT_FOUND, passes connectionId as
     * the only message parameter and keeps it in the field.
     */
    public InvalidConnectionReferenceException(@Nonnull TableauErrorCode errorCode, String connectionId) {
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.NOT_FOUND),
            LangUserException.LOOM_LANG_RESOURCE_BUNDLE, connectionId);
        this.connectionId = connectionId;
    }

    /**
     * With a caller-built status, connectionId is read back from the first parameter. Params
     * ("c1", "x") give "c1", a first parameter of 42 gives "42", and no parameters or a null first
     * one give null.
     */
    public InvalidConnectionReferenceException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
        this.connectionId = params.length > 0 && params[0] != null ? params[0].toString() : null;
    }
}

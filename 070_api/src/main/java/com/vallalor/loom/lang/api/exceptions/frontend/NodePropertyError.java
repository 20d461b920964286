package com.vallalor.loom.lang.api.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nonnull;

/**
 * An error in one property of a node (its path, e.g. "/expression" or "/outputFile"), reported
 * with the node's compile results instead of stopping the compile. A recoverable error leaves the
 * node's output usable by the nodes after it.
 */
public class NodePropertyError extends LangUserException {
    private final String property;
    private final boolean recoverableError;

    public NodePropertyError(@Nonnull TableauErrorCode errorCode, boolean recoverableError, String property, Object... params) {
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), params);
        this.property = property;
        this.recoverableError = recoverableError;
    }

    public NodePropertyError(@Nonnull TableauErrorCode errorCode, boolean recoverableError, String property, Throwable cause) {
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), cause);
        this.property = property;
        this.recoverableError = recoverableError;
    }

    public String getProperty() {
        return property;
    }

    public boolean isRecoverableError() {
        return recoverableError;
    }
}

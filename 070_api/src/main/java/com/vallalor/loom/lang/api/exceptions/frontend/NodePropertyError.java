/*
 * Carries a property path and a debug-warning flag along with the shared exception data, both
 * fixed at construction. Both constructors build the status the same way, so every such error
 * reports source Content and status INVALID_ARGUMENT. Only the message parameters or the cause
 * differ between them.
 */
package com.vallalor.loom.lang.api.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nonnull;

/**
 * An error in one property of a node (its path, e.g. "/expression" or "/outputFile"), reported
 * with the node's compile results instead of stopping the compile. A debug warning only warns
 * while the flow is edited (debug compile) and is dropped from the errors of other compiles.
 */
public class NodePropertyError extends LangUserException {
    private final String property;
    private final boolean debugWarning;

    public NodePropertyError(@Nonnull TableauErrorCode errorCode, boolean debugWarning, String property, Object... params) {
        // Only the error code changes from one error to the next, while the source and the status
        // code are fixed here.
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), params);
        this.property = property;
        this.debugWarning = debugWarning;
    }

    public NodePropertyError(@Nonnull TableauErrorCode errorCode, boolean debugWarning, String property, Throwable cause) {
        // Passes the cause with no message parameters, so the message gets none.
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), cause);
        this.property = property;
        this.debugWarning = debugWarning;
    }

    /**
     * Returns the path as given, which may be null.
     */
    public String getProperty() {
        return property;
    }

    public boolean isDebugWarning() {
        return debugWarning;
    }
}

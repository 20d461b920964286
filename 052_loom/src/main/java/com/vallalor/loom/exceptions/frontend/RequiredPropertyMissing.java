/*
 * A LangUserException built from a bare error code instead of a ready-made status.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nonnull;

/**
 * A node lacks a property it needs (params: the property, the node id).
 */
public class RequiredPropertyMissing extends LangUserException {
    public RequiredPropertyMissing(@Nonnull TableauErrorCode errorCode, String propertyName, String nodeId) {
        // The status is assembled here with source Content and status code INVALID_ARGUMENT, so
        // every instance reports that pair; the property name comes before the node id.
        super(new ServerStatusInfo(errorCode, TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT), propertyName, nodeId);
    }
}

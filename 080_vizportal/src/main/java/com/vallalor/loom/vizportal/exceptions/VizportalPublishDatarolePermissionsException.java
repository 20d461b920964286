/*
 * Narrows a data-role publish failure to a permission refusal. Because it extends
 * VizportalPublishDataRoleException, a handler for that wider type also catches it, unless a
 * narrower catch comes first.
 */
package com.vallalor.loom.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The server did not allow the user to publish a data role to the project.
 */
public class VizportalPublishDatarolePermissionsException extends VizportalPublishDataRoleException {
    public VizportalPublishDatarolePermissionsException(@Nonnull ServerStatusInfo statusInfo, I18nString message) {
        super(statusInfo, message);
    }
}

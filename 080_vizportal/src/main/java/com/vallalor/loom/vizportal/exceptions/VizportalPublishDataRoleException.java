/*
 * Gives a failed data-role publish its own VizportalApiException subtype, so callers can catch it
 * apart from other API errors. The server status and the localized message pass unchanged to the
 * parent.
 */
package com.vallalor.loom.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;

import javax.annotation.Nonnull;

/**
 * Publishing a data role from an output node to the server failed.
 */
public class VizportalPublishDataRoleException extends VizportalApiException {
    public VizportalPublishDataRoleException(@Nonnull ServerStatusInfo statusInfo, I18nString message) {
        super(statusInfo, message);
    }
}

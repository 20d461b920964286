package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A subtype of the datasource publish error, so catch blocks for
 * VizportalPublishDatasourceException also catch this one.
 */
public class VizportalPublishDatasourcePermissionsException extends VizportalPublishDatasourceException {
    /**
     * Publishing a datasource failed because of missing permissions.
     *
     * @param statusInfo    additional information related to the error
     * @param message       localized message to bind to the exception
     */
    public VizportalPublishDatasourcePermissionsException(@Nonnull ServerStatusInfo statusInfo, I18nString message) {
        super(statusInfo, message);
    }
}

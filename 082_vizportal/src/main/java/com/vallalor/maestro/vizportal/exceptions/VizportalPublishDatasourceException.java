package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Takes a localized message, so callers must supply an I18nString, and optionally the HTTP status
 * the server answered the publish request with.
 */
public class VizportalPublishDatasourceException extends VizportalApiException {
    public VizportalPublishDatasourceException(@Nonnull ServerStatusInfo statusInfo, I18nString message) {
        super(statusInfo, message);
    }

    public VizportalPublishDatasourceException(@Nonnull ServerStatusInfo statusInfo, I18nString message,
            int httpStatusCode) {
        super(statusInfo, message);
        this.httpStatusCode = httpStatusCode;
    }
}

package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Only takes a localized message, so callers must supply an I18nString.
 */
public class VizportalPublishDatasourceException extends VizportalApiException {
    public VizportalPublishDatasourceException(@Nonnull ServerStatusInfo statusInfo, I18nString message) {
        super(statusInfo, message);
    }
}

/*
 * Subclassing the general publish failure lets callers catch the storage case on its own, while
 * handlers of VizportalPublishDatasourceException still catch it. All three values go unchanged to
 * the parent.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Publishing a datasource failed because the site has no storage left for it (the server answered
 * 413).
 */
public class VizportalPublishDatasourceInsufficientSiteStorageException extends VizportalPublishDatasourceException {
    public VizportalPublishDatasourceInsufficientSiteStorageException(@Nonnull ServerStatusInfo statusInfo,
            I18nString message, int httpStatusCode) {
        super(statusInfo, message, httpStatusCode);
    }
}

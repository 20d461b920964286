/*
 * Query failure exception extending LoomException directly, not VizportalApiException; the
 * localized query type and server host reach it as an argument array.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class VizportalQueryException extends LoomException {
    public VizportalQueryException(@Nonnull ServerStatusInfo statusInfo, I18nString localizedQueryType, String serverHost) {
        super(statusInfo, "loomTableauServerResourceBundle", new Object[]{localizedQueryType, serverHost});
    }
}

/*
 * Exception that carries an integer error code alongside the status info; the code is set at
 * construction and read back through getErrorCode.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class VizportalPermissionsRuntimeException extends VizportalRuntimeException {

    private int errorCode;

    public VizportalPermissionsRuntimeException(@Nonnull ServerStatusInfo statusInfo, int errorCode) {
        super(statusInfo);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}

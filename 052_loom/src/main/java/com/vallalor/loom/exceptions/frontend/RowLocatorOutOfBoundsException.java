/*
 * Subclasses ConnectionErrorException, so a catch for ConnectionErrorException also catches it.
 */
package com.vallalor.loom.exceptions.frontend;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.exceptions.ConnectionErrorException;

import javax.annotation.Nonnull;

/**
 * The row locator (the cell range) of a sheet input lies outside the sheet.
 */
public class RowLocatorOutOfBoundsException extends ConnectionErrorException {
    public RowLocatorOutOfBoundsException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        // Status and params pass through unchanged.
        super(serverStatusInfo, params);
    }
}

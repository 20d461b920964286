/*
 * Marks a failure the server classed as a licensing problem and keeps the licensing error code
 * from the reply, so callers can branch on it alongside the status info held by the base
 * exception.
 */
package com.elverel.minerva.exceptions;

import com.vallalor.minerva.protobuf.LicensingErrorCode;
import com.elverel.server.status.reporting.ServerStatusInfo;

public class LicenseException extends MinervaRuntimeException {

    private LicensingErrorCode m_licensingErrorCode;

    public LicenseException(String errorMessage,
                            ServerStatusInfo errorInfo,
                            LicensingErrorCode licensingErrorCode) {

        super(errorMessage, errorInfo);
        m_licensingErrorCode = licensingErrorCode;
    }

    public LicensingErrorCode getLicensingErrorCode() {
        return m_licensingErrorCode;
    }
}

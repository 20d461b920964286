/*
 * Carries the parts of a data-source failure reported by the server, namely its headline, the
 * driver's message, detail lines and a connection error code, next to the status info kept by the
 * base exception.
 */
package com.elverel.minerva.exceptions;

import com.vallalor.minerva.protobuf.ConnectionErrorCode;
import com.elverel.server.status.reporting.ServerStatusInfo;

import java.util.List;

public class DataSourceException extends MinervaRuntimeException {

    private String m_headline;

    private String m_driverErrorMessage;

    private List<String> m_details;

    private ConnectionErrorCode m_connectionErrorCode;

    public DataSourceException(String headline, String driverErrorMessage, List<String> details,
                               ConnectionErrorCode connectionErrorCode, ServerStatusInfo errorInfo) {

        super(headline, errorInfo);
        m_headline = headline;
        m_driverErrorMessage = driverErrorMessage;
        // The list reference is kept as passed, not copied.
        m_details = details;
        m_connectionErrorCode = connectionErrorCode;
    }

    public String getHeadline() {
        return m_headline;
    }

    public String getDriverErrorMessage() {
        return m_driverErrorMessage;
    }

    public List<String> getDetails() {
        return m_details;
    }

    public ConnectionErrorCode getConnectionErrorCode() {
        return m_connectionErrorCode;
    }
}

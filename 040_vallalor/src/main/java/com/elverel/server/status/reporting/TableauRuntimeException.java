/*
 * Each constructor stores the status info it is given, which may be null. getOutermostStatusInfo
 * reads that info from each cause through getServerStatusInfo.
 */
package com.elverel.server.status.reporting;

/**
 * Unchecked exception that carries the status it is reported with.
 */
public class TableauRuntimeException extends RuntimeException implements IStatusException {
    private final ServerStatusInfo m_serverStatusInfo;

    public TableauRuntimeException(ServerStatusInfo serverStatusInfo) {
        // The message becomes the info's text form, or "null" when the info is null.
        this(String.valueOf(serverStatusInfo), serverStatusInfo);
    }

    public TableauRuntimeException(String message, ServerStatusInfo serverStatusInfo) {
        super(message);
        m_serverStatusInfo = serverStatusInfo;
    }

    public TableauRuntimeException(String message, ServerStatusInfo serverStatusInfo, Throwable cause) {
        super(message, cause);
        m_serverStatusInfo = serverStatusInfo;
    }

    public TableauRuntimeException(ServerStatusInfo serverStatusInfo, Throwable cause) {
        // Throwable then uses the cause's toString as the message, or null when there is no cause.
        super(cause);
        m_serverStatusInfo = serverStatusInfo;
    }

    @Override
    public ServerStatusInfo getServerStatusInfo() {
        return m_serverStatusInfo;
    }
}

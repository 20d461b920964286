/*
 * Holds the status of a failure, immutable once built, and derives its HTTP status and text form
 * from it. Exceptions carry one through IStatusException, and getOutermostStatusInfo walks a cause
 * chain to find the first one attached.
 */
package com.elverel.server.status.reporting;

import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Error code, error source and status of a failure, optionally with the name of the service that
 * reports it.
 */
public class ServerStatusInfo {
    private final TableauErrorCode m_tableauErrorCode;
    private final TableauErrorSource m_tableauErrorSource;
    private final TableauStatusCode m_tableauStatusCode;
    private final String m_serviceName;

    public ServerStatusInfo(TableauErrorCode tableauErrorCode, TableauErrorSource tableauErrorSource,
                            TableauStatusCode tableauStatusCode) {
        // The service name stays null here, and toString later leaves it out.
        this(tableauErrorCode, tableauErrorSource, tableauStatusCode, null);
    }

    public ServerStatusInfo(TableauErrorCode tableauErrorCode, TableauErrorSource tableauErrorSource,
                            TableauStatusCode tableauStatusCode, String serviceName) {
        m_tableauErrorCode = tableauErrorCode;
        m_tableauErrorSource = tableauErrorSource;
        m_tableauStatusCode = tableauStatusCode;
        m_serviceName = serviceName;
    }

    public TableauErrorCode getTableauErrorCode() {
        return m_tableauErrorCode;
    }

    public TableauErrorSource getTableauErrorSource() {
        return m_tableauErrorSource;
    }

    public TableauStatusCode getTableauStatusCode() {
        return m_tableauStatusCode;
    }

    /** The HTTP status of the status code; 500 when there is none. */
    public int getHttpStatusCode() {
        // For example, NOT_FOUND gives 404, and an info built with a null status code gives 500.
        return m_tableauStatusCode == null ? 500 : m_tableauStatusCode.getHttpStatusCode();
    }

    /**
     * The status of the outermost throwable in the cause chain that carries one, starting with the
     * throwable itself.
     */
    public static Optional<ServerStatusInfo> getOutermostStatusInfo(Throwable throwable) {
        // getThrowableList lists the throwable and then its causes, outermost first, and stops at
        // a repeated cause. It gives an empty list for null, so a null throwable yields
        // Optional.empty().
        for (Throwable t : ExceptionUtils.getThrowableList(throwable)) {
            // An exception that implements the interface but holds no status is skipped, so a
            // status on one of its causes can still be found.
            if (t instanceof IStatusException && ((IStatusException) t).getServerStatusInfo() != null) {
                return Optional.of(((IStatusException) t).getServerStatusInfo());
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return "ServerStatusInfo{errorCode=" + m_tableauErrorCode + ", errorSource=" + m_tableauErrorSource
                + ", statusCode=" + m_tableauStatusCode
                + (m_serviceName == null ? "" : ", service=" + m_serviceName) + "}";
    }
}

/*
 * Wraps an SLF4J logger named after the given class and prefixes most messages with the session id
 * from MinervaSession. Session-aware methods route through buildSessionLog, and one info overload
 * flattens a sorted map into a single line with mapToString.
 */
package com.elverel.minerva.utils;

import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.server.status.reporting.ServerStatusInfo;

import java.util.SortedMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinervaLogger {
    private Logger m_logger = null;

    public MinervaLogger(final Class<?> clazz) {
        m_logger = LoggerFactory.getLogger(clazz);
    }

    public void info(final String message) {
        m_logger.info(message);
    }

    public void info(final MinervaSession session, final String message) {
        m_logger.info(buildSessionLog(session) + message);
    }

    public void info(final String key, final SortedMap<String, String> value) {
        m_logger.info(String.format("%s : %s", key, mapToString(value)));
    }

    public void debug(final MinervaSession session, final String message) {
        m_logger.debug(buildSessionLog(session) + message);
    }

    public void warn(final MinervaSession session, final String message) {
        m_logger.warn(buildSessionLog(session) + message);
    }

    public void error(final MinervaSession session, final String message, final Throwable e) {
        m_logger.error(buildSessionLog(session) + message, e);
    }

    /**
     * Logs a single formatted line: the prefixed message, then the three status values from
     * status, which must not be null.
     */
    public void error(final MinervaSession session, final String message, final ServerStatusInfo status) {
        m_logger.error(String.format("%s, TableauErrorCode: %s, ErrorSource: %s, StatusCode: %s",
                buildSessionLog(session) + message,
                status.getTableauErrorCode(),
                status.getTableauErrorSource(),
                status.getTableauStatusCode()));
    }

    public void error(final MinervaSession session, final String message) {
        m_logger.error(buildSessionLog(session) + message);
    }

    /**
     * For id abc this returns ('sess':'abc') plus a trailing space; a null session, null id or
     * empty id gives an empty string, and the session is checked before getId is called.
     */
    private String buildSessionLog(final MinervaSession session) {
        if (null != session && null != session.getId() && !session.getId().isEmpty()) {
            return String.format("('sess':'%s') ", session.getId());
        }

        return "";
    }

    /**
     * Entries come out in sorted key order: {a=1, b=2} yields a:1, b:2 once the final two
     * characters are cut, and an empty map yields an empty string.
     */
    private String mapToString(final SortedMap<String, String> map) {
        StringBuilder mapAsString = new StringBuilder();
        map.forEach((key, value) -> mapAsString.append(key + ":" + value  + ", "));

        // remove the trailing comma space
        if (mapAsString.length() > 2) {
            mapAsString.delete(mapAsString.length() - 2, mapAsString.length());
        }

        return mapAsString.toString();
    }

}

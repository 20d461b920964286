package com.elverel.db.connectionpool.monitoring.marker;

import java.util.UUID;

/** Exception used only to capture a stack trace when logging,
 * so that markers don't need to store one each. */
@SuppressWarnings("serial")
class ConnectionPoolMonitoringException extends Exception {
    /**
     * The UUID becomes the message, tying together the log lines of one marking.
     */
    public ConnectionPoolMonitoringException(UUID uuid) {
        super(uuid.toString());
    }
}

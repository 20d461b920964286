/*
 * Lets code find a status on any exception type that implements it.
 */
package com.elverel.server.status.reporting;

/**
 * An exception that carries the status it is reported with.
 */
public interface IStatusException {
    ServerStatusInfo getServerStatusInfo();
}

/*
 * Per-flavor strategy that reads a PgsqlConnectionBuilder's settings and produces a connection,
 * the driver properties, or a URL whose optional parts the caller picks by passing
 * ConnectionStringOptions.
 */
package com.elverel.service.repository.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Turns the settings of a {@link PgsqlConnectionBuilder} into a JDBC URL, driver properties and a
 * connection, for one repository flavor.
 */
public interface IFlavoredConnectionBuilder {
    /**
     * Optional parts of the connection string; without any, the URL names only host, port and
     * database.
     */
    enum ConnectionStringOptions {
        INCLUDE_CREDENTIALS,
        INCLUDE_SSL,
        INCLUDE_CUSTOM
    }

    Connection buildConnection(PgsqlConnectionBuilder builder) throws SQLException;

    Properties getConnectionProperties(PgsqlConnectionBuilder builder);

    /**
     * Options are varargs, so calling with none gives the bare URL, and any subset may be
     * combined.
     */
    String getConnectionString(PgsqlConnectionBuilder builder, ConnectionStringOptions... options);
}

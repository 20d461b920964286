/*
 * Handles connections of class "sqlproxy" to a published data source. errorIfNoDatabase checks any
 * connection's attributes and fails only for a sqlproxy connection whose dbname is missing or
 * blank. getConnectionForPublishedExtract builds such a connection to a published data source,
 * addressing the local gateway when one is given and otherwise the server URI.
 */
package com.vallalor.loom.connection;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.ConnectionBuilder;

import java.net.URI;
import java.net.URL;
import java.util.Map;

/**
 * Connections to a data source published on the server (class "sqlproxy"), which names the
 * published data source as its database.
 */
public class PublishedExtractConnection {
    public static final String CONNECTION_CLASS = "sqlproxy";

    /**
     * Fails for a published data source connection that names no database; other connections
     * pass.
     */
    public static void errorIfNoDatabase(Map<String, String> connectionAttributes) throws ConnectionErrorException {
        // A null map, a missing class or any other class passes unchecked. The class match ignores
        // case, so "SQLProxy" is also checked.
        if (connectionAttributes == null || !CONNECTION_CLASS.equalsIgnoreCase(connectionAttributes.get("class"))) {
            return;
        }
        String dbName = connectionAttributes.get("dbname");
        // isBlank also rejects a dbname made only of whitespace, such as "  ".
        if (dbName == null || dbName.isBlank()) {
            // The server attribute, when present, is passed to the exception together with the
            // message.
            throw new ConnectionErrorException(
                    new ServerStatusInfo(new TableauErrorCode(-1182365771), TableauErrorSource.Content,
                            TableauStatusCode.INVALID_ARGUMENT),
                    connectionAttributes.getOrDefault("server", ""), "the connection names no published data source");
        }
    }

    /**
     * The connection to a data source an output published to the server: the published data source
     * (its content URL) as the database, read through the local gateway when there is one, else
     * through the server, as the given user.
     */
    public static Connection getConnectionForPublishedExtract(URI serverUri, String userId, String databaseName,
                                                              URL localGateway) {
        // Scheme, host and port are each taken from the gateway when one is given, so the server
        // URI is then not used at all.
        String scheme = localGateway != null ? localGateway.getProtocol() : serverUri.getScheme();
        String host = localGateway != null ? localGateway.getHost() : serverUri.getHost();
        int port = localGateway != null ? localGateway.getPort() : serverUri.getPort();
        if (port == -1) {
            port = "https".equalsIgnoreCase(scheme) ? 443 : 80;
        }
        // This is the same class constant that errorIfNoDatabase checks, and databaseName becomes
        // the dbname that it requires.
        ConnectionBuilder builder = Connection.builder()
            .setName(CONNECTION_CLASS)
            .setConnectionAttribute("class", CONNECTION_CLASS)
            .setConnectionAttribute("server", host)
            .setConnectionAttribute("port", String.valueOf(port))
            .setConnectionAttribute("channel", scheme == null ? "http" : scheme)
            .setConnectionAttribute("dbname", databaseName);
        // The same user id is used as both the user and the viewer. With a null userId, both
        // attributes are left out.
        if (userId != null) {
            builder.setConnectionAttribute("server-userid", userId)
                .setConnectionAttribute("server-viewerid", userId);
        }
        return builder.build();
    }
}

package com.vallalor.loom.connection;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.vallalor.loom.exceptions.ConnectionErrorException;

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
        if (connectionAttributes == null || !CONNECTION_CLASS.equalsIgnoreCase(connectionAttributes.get("class"))) {
            return;
        }
        String dbName = connectionAttributes.get("dbname");
        if (dbName == null || dbName.isBlank()) {
            throw new ConnectionErrorException(
                    new ServerStatusInfo(new TableauErrorCode(-1182365771), TableauErrorSource.Content,
                            TableauStatusCode.INVALID_ARGUMENT),
                    connectionAttributes.getOrDefault("server", ""), "the connection names no published data source");
        }
    }
}

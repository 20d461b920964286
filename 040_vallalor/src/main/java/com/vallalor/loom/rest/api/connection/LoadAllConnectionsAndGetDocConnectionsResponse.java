/*
 * Holds two maps keyed by string, written out under the names connectResults and docConnections.
 * The annotations sit on the private fields, and since there are no getters, serialization reads
 * those fields.
 */
package com.vallalor.loom.rest.api.connection;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/** The result of connecting each connection of a document, by id, with the document's connections. */
public class LoadAllConnectionsAndGetDocConnectionsResponse {
    @JsonProperty("connectResults")
    private final Map<String, ConnectToServerResultPresModel> connectResults;
    @JsonProperty("docConnections")
    private final Map<String, DataConnection> docConnections;

    /**
     * Keeps the given maps as they are, null included.
     */
    public LoadAllConnectionsAndGetDocConnectionsResponse(
            Map<String, ConnectToServerResultPresModel> connectResults, Map<String, DataConnection> docConnections) {
        this.connectResults = connectResults;
        this.docConnections = docConnections;
    }
}

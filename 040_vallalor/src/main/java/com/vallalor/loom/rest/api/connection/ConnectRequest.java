/*
 * An immutable two-field request that Jackson builds through the annotated constructor, with
 * getters for the connection id and its attribute map.
 */
package com.vallalor.loom.rest.api.connection;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/** Connect a flow's connection: its id in the document and its connection attributes. */
public class ConnectRequest {
    private final String connectionId;
    private final Map<String, String> connectionAttributes;

    /**
     * Properties missing from the JSON reach the constructor as null and are stored without
     * checks.
     */
    @JsonCreator
    public ConnectRequest(@JsonProperty("connectionId") String connectionId,
                          @JsonProperty("connectionAttributes") Map<String, String> connectionAttributes) {
        this.connectionId = connectionId;
        this.connectionAttributes = connectionAttributes;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public Map<String, String> getConnectionAttributes() {
        return connectionAttributes;
    }
}

/*
 * An immutable request read from JSON through its @JsonCreator constructor, with each argument
 * bound to a named property and only getters to read the values.
 */
package com.vallalor.loom.rest.api.connection;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/** Clone a connection of the flow under a new id, with the connection attributes that differ. */
public class CloneConnectionRequest {
    private final String originalConnectionId;
    private final String newConnectionId;
    private final Map<String, String> modifiedSettings;

    /**
     * With final fields and no setters, Jackson must build the object through this constructor,
     * and a property missing from the JSON arrives as null.
     */
    @JsonCreator
    public CloneConnectionRequest(@JsonProperty("originalConnectionId") String originalConnectionId,
                                  @JsonProperty("newConnectionId") String newConnectionId,
                                  @JsonProperty("modifiedSettings") Map<String, String> modifiedSettings) {
        this.originalConnectionId = originalConnectionId;
        this.newConnectionId = newConnectionId;
        this.modifiedSettings = modifiedSettings;
    }

    public String getOriginalConnectionId() {
        return originalConnectionId;
    }

    public String getNewConnectionId() {
        return newConnectionId;
    }

    public Map<String, String> getModifiedSettings() {
        return modifiedSettings;
    }
}

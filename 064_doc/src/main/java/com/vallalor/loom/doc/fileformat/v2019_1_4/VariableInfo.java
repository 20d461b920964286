/*
 * Ties together an identifier string, a VariableMetadata and a VariableState for one variable;
 * LoadSqlWithVariables keeps a list of these. Each part is optional and is dropped from the JSON
 * when null.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A variable of a relation: its id, what the source says of it and the value chosen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VariableInfo {
    /**
     * Kept as a plain string; nothing here checks its format.
     */
    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("metadata")
    private VariableMetadata metadata;
    @JsonProperty("currentState")
    private VariableState currentState;

    public VariableInfo() {
    }

    public String getUuid() {
        return uuid;
    }

    public VariableInfo setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public VariableMetadata getMetadata() {
        return metadata;
    }

    public VariableInfo setMetadata(VariableMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    public VariableState getCurrentState() {
        return currentState;
    }

    public VariableInfo setCurrentState(VariableState currentState) {
        this.currentState = currentState;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        VariableInfo other = (VariableInfo) obj;
        // Equality goes deep: it relies on VariableMetadata and VariableState equals, so two
        // entries match only if the metadata and the chosen value match field for field.
        return Objects.equals(uuid, other.uuid) && Objects.equals(metadata, other.metadata) && Objects.equals(currentState, other.currentState);
    }

    @Override
    public int hashCode() {
        // Built from the same three parts, so it agrees with equals.
        return Objects.hash(uuid, metadata, currentState);
    }
}

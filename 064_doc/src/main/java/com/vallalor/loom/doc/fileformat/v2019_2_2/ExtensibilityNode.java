/*
 * Transform settings made of a service type string and a map of setup parameters. Jackson reads
 * both by property name, and setters chain. The copy constructor and equals go through
 * TransformNode first.
 */
package com.vallalor.loom.doc.fileformat.v2019_2_2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;

import java.util.HashMap;
import java.util.Objects;

/**
 * Runs a script (Python, R) of an extension service over the rows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExtensibilityNode extends TransformNode {
    @JsonProperty("externalServiceType")
    private String externalServiceType;
    /**
     * Typed as the concrete HashMap, so callers must pass a HashMap to the setter; its key order
     * is not kept.
     */
    @JsonProperty("setupParameters")
    private HashMap<String, String> setupParameters = new HashMap<>();

    public ExtensibilityNode() {
    }

    /** Copies the given ExtensibilityNode. */
    public ExtensibilityNode(ExtensibilityNode other) {
        super(other);
        this.externalServiceType = other.externalServiceType;
        // The copy and the original share one map, so a parameter put through either shows up in
        // both.
        this.setupParameters = other.setupParameters;
    }

    public String getExternalServiceType() {
        return externalServiceType;
    }

    public ExtensibilityNode setExternalServiceType(String externalServiceType) {
        this.externalServiceType = externalServiceType;
        return this;
    }

    public HashMap<String, String> getSetupParameters() {
        return setupParameters;
    }

    public ExtensibilityNode setSetupParameters(HashMap<String, String> setupParameters) {
        this.setupParameters = setupParameters;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match and equal TransformNode state before comparing the service
        // type and parameters.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        ExtensibilityNode other = (ExtensibilityNode) obj;
        return Objects.equals(externalServiceType, other.externalServiceType) && Objects.equals(setupParameters, other.setupParameters);
    }

    @Override
    public int hashCode() {
        // Folds in super.hashCode() to match the super.equals check in equals.
        return Objects.hash(super.hashCode(), externalServiceType, setupParameters);
    }
}

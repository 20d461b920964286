/*
 * Plain data holder for one parameter, filled by Jackson through its public fields. Only
 * currentValue has a setter, and null fields are left out of the written JSON.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One parameter of a flow document: its name, value type ("string", "integer", "timestamp" ...),
 * domain and current value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ParameterDefinition {
    @JsonProperty("name")
    public String name;
    @JsonProperty("description")
    public String description;
    @JsonProperty("type")
    public String type;
    @JsonProperty("domain")
    public ParameterDomain domain;
    @JsonProperty("currentValue")
    public String currentValue;

    /**
     * Used by Jackson, which then sets the fields from the JSON.
     */
    public ParameterDefinition() {
    }

    /**
     * Takes the other four fields from the arguments and leaves description null.
     */
    public ParameterDefinition(String name, String type, ParameterDomain domain, String currentValue) {
        this.name = name;
        this.type = type;
        this.domain = domain;
        this.currentValue = currentValue;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public ParameterDomain getDomain() {
        return domain;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    /**
     * Replaces the definition's own value. An override for the same id in ParameterScope still
     * takes precedence in getCurrentValue.
     */
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Compares all five fields, with null matching null, and accepts any ParameterDefinition
     * instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ParameterDefinition)) {
            return false;
        }
        ParameterDefinition other = (ParameterDefinition) obj;
        return Objects.equals(name, other.name) && Objects.equals(description, other.description)
            && Objects.equals(type, other.type) && Objects.equals(domain, other.domain)
            && Objects.equals(currentValue, other.currentValue);
    }

    /**
     * Leaves description out, which still gives equal definitions equal hashes: two definitions
     * that differ only in description hash alike but are not equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, type, domain, currentValue);
    }
}

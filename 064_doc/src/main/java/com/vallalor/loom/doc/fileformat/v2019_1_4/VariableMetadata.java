/*
 * Bean describing a variable as the source reports it, read and written by Jackson through the
 * annotated fields. It has no explicit constructor, so the default one leaves the three flags
 * false and the attribute map empty. Every setter returns this for chaining, and equals and
 * hashCode cover all eight fields.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * What the source says of a query variable: its name and datatype ("integer", "cstring", "date",
 * ...), whether it is required and may hold several values, how it is prompted for, and its
 * source attributes (e.g. "PLACEHOLDER_NAME", values prefixed by their type: "s:binary:x", "i:4").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VariableMetadata {
    @JsonProperty("name")
    private String name;
    @JsonProperty("dataType")
    private String dataType;
    @JsonProperty("description")
    private String description;
    /**
     * These Boolean wrappers default to false, not null, so they are written as false. A setter or
     * the JSON can still set them to null, and NON_NULL then drops them from output.
     */
    @JsonProperty("required")
    private Boolean required = false;
    @JsonProperty("multiInstantiable")
    private Boolean multiInstantiable = false;
    @JsonProperty("editableOutsidePrompt")
    private Boolean editableOutsidePrompt = false;
    @JsonProperty("promptText")
    private String promptText;
    /**
     * A HashMap keeps no key order, so attributes may be written in a different order than they
     * were read. Equality of the map does not depend on order.
     */
    @JsonProperty("variableAttributes")
    private Map<String, String> variableAttributes = new HashMap<>();

    public String getName() {
        return name;
    }

    public VariableMetadata setName(String name) {
        this.name = name;
        return this;
    }

    public String getDataType() {
        return dataType;
    }

    public VariableMetadata setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VariableMetadata setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Returns the wrapper, which may be null after setRequired(null); unboxing it into a boolean
     * would then throw NullPointerException.
     */
    public Boolean getRequired() {
        return required;
    }

    public VariableMetadata setRequired(Boolean required) {
        this.required = required;
        return this;
    }

    public Boolean getMultiInstantiable() {
        return multiInstantiable;
    }

    public VariableMetadata setMultiInstantiable(Boolean multiInstantiable) {
        this.multiInstantiable = multiInstantiable;
        return this;
    }

    public Boolean getEditableOutsidePrompt() {
        return editableOutsidePrompt;
    }

    public VariableMetadata setEditableOutsidePrompt(Boolean editableOutsidePrompt) {
        this.editableOutsidePrompt = editableOutsidePrompt;
        return this;
    }

    public String getPromptText() {
        return promptText;
    }

    public VariableMetadata setPromptText(String promptText) {
        this.promptText = promptText;
        return this;
    }

    public Map<String, String> getVariableAttributes() {
        return variableAttributes;
    }

    /**
     * Replaces the map reference, so the caller's map is the one held and later changed in place
     * through getVariableAttributes.
     */
    public VariableMetadata setVariableAttributes(Map<String, String> variableAttributes) {
        this.variableAttributes = variableAttributes;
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
        VariableMetadata other = (VariableMetadata) obj;
        // Compares all eight fields with Objects.equals, so null matches null, but a null flag
        // does not equal false.
        return Objects.equals(name, other.name) && Objects.equals(dataType, other.dataType)
                && Objects.equals(description, other.description) && Objects.equals(required, other.required)
                && Objects.equals(multiInstantiable, other.multiInstantiable)
                && Objects.equals(editableOutsidePrompt, other.editableOutsidePrompt)
                && Objects.equals(promptText, other.promptText)
                && Objects.equals(variableAttributes, other.variableAttributes);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight values so it stays in step with equals; a field added to one must
        // be added to the other.
        return Objects.hash(name, dataType, description, required, multiInstantiable, editableOutsidePrompt, promptText,
                variableAttributes);
    }
}

/*
 * Keeps a map of parameter definitions and a map of overrides. getCurrentValue looks in the
 * overrides first and falls back to the definition. The setters turn null into an empty map, so
 * lookups never see a null map. Empty maps are left out of the written JSON.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The parameters of a flow document, keyed by parameter id, with the current values that
 * override the definitions' own for one run or validation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ParameterScope {
    /** A scope without parameters: every parameter reference resolves to null. */
    public static final ParameterScope EMPTY = new ParameterScope(Collections.emptyMap(), Collections.emptyMap());

    @JsonProperty("parameters")
    private Map<String, ParameterDefinition> parameters;

    @JsonProperty("currentValues")
    private Map<String, String> currentValues;

    /**
     * Starts with two empty LinkedHashMaps, which keep parameters in the order they were added.
     */
    public ParameterScope() {
        this(new LinkedHashMap<>(), new LinkedHashMap<>());
    }

    /**
     * Stores the maps as given. EMPTY passes immutable empty maps, so adding to the maps returned
     * by EMPTY's getters throws UnsupportedOperationException.
     */
    private ParameterScope(Map<String, ParameterDefinition> parameters, Map<String, String> currentValues) {
        this.parameters = parameters;
        this.currentValues = currentValues;
    }

    public Map<String, ParameterDefinition> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, ParameterDefinition> parameters) {
        this.parameters = parameters == null ? new LinkedHashMap<>() : parameters;
    }

    public Map<String, String> getCurrentValues() {
        return currentValues;
    }

    /** Sets the values that override the definitions' current values. */
    public void setCurrentValues(Map<String, String> currentValues) {
        this.currentValues = currentValues == null ? new LinkedHashMap<>() : currentValues;
    }

    /**
     * The current value of the parameter with the given id: the override when one is set, else
     * the definition's own; null for an unknown parameter.
     */
    public String getCurrentValue(String parameterId) {
        // Uses containsKey rather than a null check, so an override stored as null returns null
        // and hides the definition's value. For example, an override p1 = "5" over a definition
        // value of "3" gives "5"; with no override it gives "3"; an unknown p9 gives null.
        if (currentValues.containsKey(parameterId)) {
            return currentValues.get(parameterId);
        }
        ParameterDefinition definition = parameters.get(parameterId);
        return definition == null ? null : definition.getCurrentValue();
    }

    /**
     * Counts only parameter definitions; overrides for ids without a definition are not counted.
     */
    public int size() {
        return parameters.size();
    }

    @JsonIgnore
    public boolean isEmpty() {
        return parameters.isEmpty();
    }

    /**
     * Compares both maps by content, so two scopes are equal only when their overrides also match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ParameterScope)) {
            return false;
        }
        ParameterScope other = (ParameterScope) obj;
        return Objects.equals(parameters, other.parameters) && Objects.equals(currentValues, other.currentValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parameters, currentValues);
    }
}

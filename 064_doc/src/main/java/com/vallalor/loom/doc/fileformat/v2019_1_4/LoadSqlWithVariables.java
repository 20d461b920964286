/*
 * Extends LoadRelational, typed on itself, with a list of VariableInfo entries, each pairing a
 * variable's source description with its chosen value. The copy constructor, equals and hashCode
 * all go through LoadRelational first and then handle the list.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reads a database relation that has variables (SAP BW / HANA prompts), with the values chosen for them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadSqlWithVariables extends LoadRelational<LoadSqlWithVariables> {
    @JsonProperty("variableInfos")
    private List<VariableInfo> variableInfos = new ArrayList<>();

    public LoadSqlWithVariables() {
    }

    /** Copies the given LoadSqlWithVariables. */
    public LoadSqlWithVariables(LoadSqlWithVariables other) {
        super(other);
        // The copy holds the same list object as the original, not a new one.
        this.variableInfos = other.variableInfos;
    }

    public List<VariableInfo> getVariableInfos() {
        return variableInfos;
    }

    public LoadSqlWithVariables setVariableInfos(List<VariableInfo> variableInfos) {
        this.variableInfos = variableInfos;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // super.equals must hold too, so two instances with the same variables but different
        // LoadRelational state are unequal.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadSqlWithVariables other = (LoadSqlWithVariables) obj;
        return Objects.equals(variableInfos, other.variableInfos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), variableInfos);
    }
}

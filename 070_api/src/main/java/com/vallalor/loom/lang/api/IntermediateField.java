/*
 * An immutable value for one field at one node output, built by Jackson from JSON or by the short
 * constructor and compared on all six values. The lineage list is always a non-null immutable
 * copy, so later changes to the caller's list do not reach the field. The other values are stored
 * as given and may be null.
 */
package com.vallalor.loom.lang.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * A field of a node's output as the flow editor shows it: name, type, id and the nodes it passed
 * through (previousFields, newest first).
 */
public class IntermediateField {
    public final String name;
    public final String originalName;
    public final String datatype;
    public final String fieldId;
    public final List<FieldLineage> previousFields;
    public final String physicalName;

    /**
     * Every property is optional in JSON, and a missing one becomes null, except previousFields,
     * which becomes empty.
     */
    @JsonCreator
    public IntermediateField(@JsonProperty("name") String name, @JsonProperty("originalName") String originalName,
                             @JsonProperty("datatype") String datatype, @JsonProperty("fieldId") String fieldId,
                             @JsonProperty("previousFields") List<FieldLineage> previousFields,
                             @JsonProperty("physicalName") String physicalName) {
        this.name = name;
        this.originalName = originalName;
        this.datatype = datatype;
        this.fieldId = fieldId;
        // ImmutableList.copyOf rejects null elements, so a lineage list that holds a null fails
        // here with NullPointerException.
        this.previousFields = previousFields == null ? ImmutableList.of() : ImmutableList.copyOf(previousFields);
        this.physicalName = physicalName;
    }

    /**
     * The short form for a field that has no original name, lineage or physical name.
     */
    public IntermediateField(String name, String datatype, String fieldId) {
        this(name, null, datatype, fieldId, null, null);
    }

    public String getName() { return name; }
    public String getOriginalName() { return originalName; }
    public String getDatatype() { return datatype; }
    public String getFieldId() { return fieldId; }
    public List<FieldLineage> getPreviousFields() { return previousFields; }
    public String getPhysicalName() { return physicalName; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IntermediateField)) {
            return false;
        }
        IntermediateField f = (IntermediateField) o;
        // All six values take part, including the order of the lineage, so the same field with a
        // different history is unequal.
        return Objects.equals(name, f.name) && Objects.equals(originalName, f.originalName)
            && Objects.equals(datatype, f.datatype) && Objects.equals(fieldId, f.fieldId)
            && Objects.equals(previousFields, f.previousFields) && Objects.equals(physicalName, f.physicalName);
    }

    @Override
    public int hashCode() {
        // Hashes the same six values that equals compares, so the two stay consistent.
        return Objects.hash(name, originalName, datatype, fieldId, previousFields, physicalName);
    }

    @Override
    public String toString() {
        // Shows only the name and the type, so different fields can print the same.
        return name + " " + datatype;
    }
}

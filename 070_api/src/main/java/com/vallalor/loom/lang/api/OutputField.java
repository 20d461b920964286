/*
 * An immutable column description, built either by Jackson with every property or by the shorter
 * constructor. The shorter constructor copies the ordinal into the result index and leaves the
 * original name null. A missing classification always becomes user, so code that reads
 * fieldClassification never sees null. Equality covers the field's identity, type and flags but
 * leaves out the result index and the original name. As a result, two fields that differ only in
 * where the query returned them or in their old name count as the same.
 */
package com.vallalor.loom.lang.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.Objects;

/**
 * One column of a result {@link Schema}: the field of the logical model as it leaves a node, with
 * its loom type name ("string", "integer", "real", "boolean", "date", "datetime", "spatial"),
 * collation, ids, ordinal and semantic role. Equal fields are equal keys (signatures merge by it).
 */
public class OutputField {
    public final String name;
    public final String datatype;
    public final String collation;
    public final String fieldId;
    public final String nodeId;
    public final boolean containsNulls;
    public final int ordinal;
    public final SemanticRole semanticRole;
    public final String originalNodeId;
    public final boolean isErrorField;
    /**
     * Never null after construction.
     */
    public final FieldClassification fieldClassification;
    public final boolean isGenerated;
    /** The column's position in the query result. */
    public final int resultColumnIndex;
    /** The name the column had before the node renamed it, or null. */
    public final String originalName;

    public OutputField(String name, String datatype, String collation, String fieldId, String nodeId,
                       boolean containsNulls, int ordinal, SemanticRole semanticRole, String originalNodeId,
                       boolean isErrorField, FieldClassification fieldClassification, boolean isGenerated) {
        // For example, ordinal 3 gives resultColumnIndex 3 and originalName null.
        this(name, datatype, collation, fieldId, nodeId, containsNulls, ordinal, semanticRole, originalNodeId,
            isErrorField, fieldClassification, isGenerated, ordinal, null);
    }

    @JsonCreator
    public OutputField(@JsonProperty("name") String name, @JsonProperty("datatype") String datatype,
                       @JsonProperty("collation") String collation, @JsonProperty("fieldId") String fieldId,
                       @JsonProperty("nodeId") String nodeId, @JsonProperty("containsNulls") boolean containsNulls,
                       @JsonProperty("ordinal") int ordinal, @JsonProperty("semanticRole") SemanticRole semanticRole,
                       @JsonProperty("originalNodeId") String originalNodeId,
                       @JsonProperty("isErrorField") boolean isErrorField,
                       @JsonProperty("fieldClassification") FieldClassification fieldClassification,
                       @JsonProperty("isGenerated") boolean isGenerated,
                       @JsonProperty("resultColumnIndex") int resultColumnIndex,
                       @JsonProperty("originalName") String originalName) {
        this.name = name;
        this.datatype = datatype;
        this.collation = collation;
        this.fieldId = fieldId;
        this.nodeId = nodeId;
        this.containsNulls = containsNulls;
        this.ordinal = ordinal;
        this.semanticRole = semanticRole;
        this.originalNodeId = originalNodeId;
        this.isErrorField = isErrorField;
        // Null, as when the JSON lacks the property, becomes user.
        this.fieldClassification = fieldClassification == null ? FieldClassification.user : fieldClassification;
        this.isGenerated = isGenerated;
        this.resultColumnIndex = resultColumnIndex;
        this.originalName = originalName;
    }

    public String getName() { return name; }
    public String getDatatype() { return datatype; }
    public String getFieldId() { return fieldId; }

    /** The semantic role, when one is set (it has an id); else null. */
    @JsonIgnore
    public SemanticRole getValidSemanticRole() {
        // A role whose id is null or empty counts as no role and gives null, and so does a null
        // role.
        return semanticRole != null && semanticRole.getId() != null && !semanticRole.getId().isEmpty()
            ? semanticRole : null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OutputField)) {
            return false;
        }
        OutputField f = (OutputField) o;
        // resultColumnIndex and originalName are left out, so copies that differ only in result
        // position or old name are equal.
        return containsNulls == f.containsNulls && ordinal == f.ordinal && isErrorField == f.isErrorField
            && isGenerated == f.isGenerated && Objects.equals(name, f.name) && Objects.equals(datatype, f.datatype)
            && Objects.equals(collation, f.collation) && Objects.equals(fieldId, f.fieldId)
            && Objects.equals(nodeId, f.nodeId) && Objects.equals(semanticRole, f.semanticRole)
            && Objects.equals(originalNodeId, f.originalNodeId) && fieldClassification == f.fieldClassification;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the values that equals compares, which keeps equal fields at equal
        // hashes. Fields that differ only in flags, role or original node share a hash.
        return Objects.hash(name, datatype, collation, fieldId, nodeId, ordinal, fieldClassification);
    }

    @Override
    public String toString() {
        // Prints only the name and the type.
        return name + " " + datatype;
    }
}

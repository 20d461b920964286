/*
 * Models a step that gives the column named by a StringParameter a SemanticRole. Jackson fills the
 * two fields through the no-arg constructor. The copy constructor, equals and hashCode add them on
 * top of what TransformNode holds.
 */
package com.vallalor.loom.doc.fileformat.v2019_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Gives a column a data role (geographic role, e-mail, URL ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChangeSemanticRole extends TransformNode {
    /**
     * Name of the column to change, held as a parameter rather than plain text.
     */
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("semanticRole")
    private SemanticRole semanticRole;

    public ChangeSemanticRole() {
    }

    /** Copies the given ChangeSemanticRole. */
    public ChangeSemanticRole(ChangeSemanticRole other) {
        // The copy shares columnName and semanticRole with the source; SemanticRole has setters,
        // so changing it through one node changes it in the other as well.
        super(other);
        this.columnName = other.columnName;
        this.semanticRole = other.semanticRole;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public ChangeSemanticRole setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public SemanticRole getSemanticRole() {
        return semanticRole;
    }

    public ChangeSemanticRole setSemanticRole(SemanticRole semanticRole) {
        this.semanticRole = semanticRole;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a
        // ChangeSemanticRole, and the TransformNode part must match before the fields are
        // compared.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        ChangeSemanticRole other = (ChangeSemanticRole) obj;
        return Objects.equals(columnName, other.columnName) && Objects.equals(semanticRole, other.semanticRole);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, semanticRole);
    }
}

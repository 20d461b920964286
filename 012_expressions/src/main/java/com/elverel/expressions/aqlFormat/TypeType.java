/*
 * Binds a relation's schema as an ordered list of SchemaTypeT entries, created on first access.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The schema of a relation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TypeType", propOrder = {
    "schema"
})
public class TypeType {

    protected List<SchemaTypeT> schema;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<SchemaTypeT> getSchema() {
        if (schema == null) {
            schema = new ArrayList<>();
        }
        return schema;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final TypeType that = (TypeType) object;
        // Uses getSchema on both sides, so a never-filled schema equals an empty one. Entries are
        // compared in order, and calling equals or hashCode creates the list if it is absent.
        return getSchema().equals(that.getSchema());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSchema());
    }
}

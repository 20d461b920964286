package com.elverel.expressions.lang.expressions.entities;

import com.google.common.collect.ImmutableList;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.HashSet;
import java.util.Objects;

/**
 * Represents information for datafields encountered during the parsing of the expression.
 */
public class FieldInfo {
    public final String fieldName;
    public final ImmutableList<BasicType> dataTypes;

    /**
     * Initialize the field info object with the following data.
     *
     * @param fieldName the name of the field.
     * @param dataTypes the data types we've encountered associated with this field.
     */
    public FieldInfo(final String fieldName, final ImmutableList<BasicType> dataTypes) {
        this.fieldName = fieldName;
        this.dataTypes = dataTypes;
    }

    /**
     * dataTypes compare as sets, so order and duplicates are ignored: [INT, INT, STRING] equals
     * [STRING, INT]. A null list equals only another null list.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final FieldInfo fieldInfo = (FieldInfo) o;
        if (!Objects.equals(fieldName, fieldInfo.fieldName)) {
            return false;
        }
        if (dataTypes == null && fieldInfo.dataTypes == null) {
            return true;
        }
        if (dataTypes == null || fieldInfo.dataTypes == null) {
            return false;
        }

        return dataTypes.containsAll(fieldInfo.dataTypes) && fieldInfo.dataTypes.containsAll(dataTypes);
    }

    /**
     * Hashes the types as a HashSet, so lists that are equal under the set comparison above also
     * hash equally.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fieldName, dataTypes == null ? null : new HashSet<>(dataTypes));
    }

}

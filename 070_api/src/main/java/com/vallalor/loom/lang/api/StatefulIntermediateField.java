/*
 * Replaces the value equality of IntermediateField with identity and keeps every other behaviour.
 */
package com.vallalor.loom.lang.api;

import java.util.List;

/**
 * An intermediate field that is one field of one place in the flow: equal only to itself, so the
 * same field seen at two outputs stays two keys.
 */
public class StatefulIntermediateField extends IntermediateField {
    public StatefulIntermediateField(String name, String originalName, String datatype, String fieldId,
                                     List<FieldLineage> previousFields) {
        // The physical name is always null for these fields.
        super(name, originalName, datatype, fieldId, previousFields, null);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with identical values are still unequal.
        return this == o;
    }

    @Override
    public int hashCode() {
        // The identity hash matches the identity equality above.
        return System.identityHashCode(this);
    }
}

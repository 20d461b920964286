/*
 * Describes one field as seen in a source: its name, a single DataType, a single FieldRole and
 * sample distinct values, all set once.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

import com.vallalor.semantics.api.contract.fieldConcept.DataType;
import com.vallalor.semantics.api.contract.fieldConcept.FieldRole;
import com.vallalor.semantics.api.contract.value.DistinctValue;

import java.util.List;

/**
 * Raw description of the field.
 */
public class Field {
    public final String name;
    public final DataType dataType;
    public final FieldRole fieldRole;
    public final List<DistinctValue> sampleValues;

    public Field(String name, DataType dataType, FieldRole fieldRole, List<DistinctValue> sampleValues) {
        this.name = name;
        this.dataType = dataType;
        this.fieldRole = fieldRole;
        // The sample list is kept by reference, so later changes to the caller's list show through
        // here.
        this.sampleValues = sampleValues;
    }
}

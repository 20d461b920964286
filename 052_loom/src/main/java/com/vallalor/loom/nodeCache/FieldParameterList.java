/*
 * Wraps a FieldParameter list in a concrete class so that Jackson can write and read it as a
 * cached value; the JSON property fieldParameterList maps to the constructor argument.
 */
package com.vallalor.loom.nodeCache;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;

import java.util.List;

/** Holds a cached field list as one concrete class. */
public class FieldParameterList {
    private final List<FieldParameter> fieldParameterList;

    @JsonCreator
    public FieldParameterList(@JsonProperty("fieldParameterList") List<FieldParameter> fieldParameterList) {
        this.fieldParameterList = fieldParameterList;
    }

    public List<FieldParameter> getFieldParameterList() {
        return fieldParameterList;
    }
}

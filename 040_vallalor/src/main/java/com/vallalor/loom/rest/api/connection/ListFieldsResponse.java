/*
 * An immutable response with no getters, whose @JsonProperty annotations let Jackson write the
 * private fields as fields and isValid.
 */
package com.vallalor.loom.rest.api.connection;

import com.vallalor.loom.doc.fileformat.v1.FieldParameter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** The fields of a relation, and whether they could be read (false: no such table or no connection). */
public class ListFieldsResponse {
    @JsonProperty("fields")
    private final List<FieldParameter> fields;
    /**
     * Named explicitly so the JSON key stays isValid.
     */
    @JsonProperty("isValid")
    private final boolean isValid;

    public ListFieldsResponse(List<FieldParameter> fields, boolean isValid) {
        this.fields = fields;
        this.isValid = isValid;
    }
}

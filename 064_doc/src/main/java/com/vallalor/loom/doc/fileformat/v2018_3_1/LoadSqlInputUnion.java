/*
 * Adds no fields to its v1 base class, so it reads and writes the same JSON shape. Unknown
 * properties are skipped when reading, and null fields are left out when writing.
 */
package com.vallalor.loom.doc.fileformat.v2018_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A database input union whose table pattern may be inclusive or exclusive.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadSqlInputUnion extends com.vallalor.loom.doc.fileformat.v1.LoadSqlInputUnion {

    public LoadSqlInputUnion() {
    }

    /** Copies the given LoadSqlInputUnion. */
    public LoadSqlInputUnion(LoadSqlInputUnion other) {
        super(other);
    }

}

/*
 * Gives this relational input a type of its own in the document; all fields and behaviour come
 * from LoadRelational, typed on this class.
 */
package com.vallalor.loom.doc.fileformat.v2019_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;

/**
 * Reads a data source published on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadSqlProxy extends LoadRelational<LoadSqlProxy> {

    public LoadSqlProxy() {
    }

    /** Makes a LoadSqlProxy of another relational input. */
    public LoadSqlProxy(LoadRelational<?> other) {
        // Accepts any LoadRelational, so another kind of relational input can be turned into this
        // one.
        super(other);
    }

}

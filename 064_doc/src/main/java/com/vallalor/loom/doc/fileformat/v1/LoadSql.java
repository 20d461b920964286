/*
 * Describes an input step that reads one relation of a database connection. It adds no state to
 * LoadRelational and uses that class's equals and hashCode.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reads a table or query of a database connection.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadSql extends LoadRelational<LoadSql> {

    public LoadSql() {
    }

    /** Makes a LoadSql of another relational input. */
    public LoadSql(LoadRelational<?> other) {
        super(other);
    }

}

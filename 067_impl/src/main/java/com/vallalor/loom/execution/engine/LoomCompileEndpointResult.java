/*
 * Holds the schema a compile derives for the endpoint a flow runs to; it is set once in the
 * constructor and read through the getter.
 */
package com.vallalor.loom.execution.engine;

import com.vallalor.loom.lang.api.Schema;

/** What compiling a flow tells about the endpoint it runs to: its schema. */
public class LoomCompileEndpointResult {
    private final Schema schema;

    public LoomCompileEndpointResult(Schema schema) {
        this.schema = schema;
    }

    public Schema getSchema() {
        return schema;
    }
}

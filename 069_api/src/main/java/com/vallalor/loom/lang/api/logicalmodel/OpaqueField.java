/*
 * Builds a LogicalField that allows nulls and has no constraints, node ids or semantic role, with
 * ordinal -1 and not generated.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * A field whose values the compiler does not compute itself: it is passed through by name.
 */
public class OpaqueField extends LogicalField {
    public OpaqueField(String name, String datatype, String collation) {
        super(name, datatype, collation, true, null, null, null, null, -1, false, null, null, false);
    }
}

/*
 * Finds an OutputField in a Schema's columnSchema, either by post-transform name or by field id,
 * and remembers one chosen field as the current one. Both searches scan in order and keep the
 * first match, and they leave null when nothing matches.
 */
package com.vallalor.loom.analyzers.api;

import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;

import javax.annotation.Nullable;

public class FieldLookup {
    private final Schema schema;
    private final OutputField currentOutputField;

    private FieldLookup(Schema schema, OutputField currentOutputField) {
        this.schema = schema;
        this.currentOutputField = currentOutputField;
    }

    /**
     * Assigns schema first because getOutputFieldByPostTransformName scans it; with the two lines
     * swapped, the scan would hit a null schema.
     */
    public FieldLookup(Schema schema, String currentColumnName) {
        this.schema = schema;
        this.currentOutputField = getOutputFieldByPostTransformName(currentColumnName);
    }

    /**
     * Factory for lookup by id. It uses the private constructor because the public one takes a
     * name, and an unknown id leaves the current field null.
     */
    public static FieldLookup createLookupForFieldId(Schema schema, String fieldId) {
        OutputField currentOutputField = null;
        for (OutputField field : schema.columnSchema) {
            if (field.getFieldId().equals(fieldId)) {
                currentOutputField = field;
                break;
            }
        }

        return new FieldLookup(schema, currentOutputField);
    }

    //
    // Returns the OutputField associated with the specified name, or null if it isn't found by that name
    //
    @Nullable
    public OutputField getOutputFieldByPostTransformName(String postTransformColumnName) {
        for (OutputField current: schema.columnSchema) {
            if (current.name.equals(postTransformColumnName)) {
                return current;
            }
        }
        return null;
    }

    @Nullable
    public OutputField getCurrentOutputField() {
        return currentOutputField;
    }

    public Schema getSchema() {
        return schema;
    }
}

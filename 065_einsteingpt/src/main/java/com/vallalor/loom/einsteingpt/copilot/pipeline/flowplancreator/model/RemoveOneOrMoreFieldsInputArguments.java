/*
 * Arguments of a step that drops named fields; its schema effect is to remove those fields from
 * the incoming field list.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldNarrowing;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.List;

public class RemoveOneOrMoreFieldsInputArguments extends InputArguments implements IFieldNarrowing {
    @JsonAlias("fieldNames")
    private String[] fieldNames;

    @Override
    public List<IntermediateField> narrowFields(List<IntermediateField> fields) {
        // Each name removes every field with exactly that name, case-sensitive, from the caller's
        // list in place. Names that are not present are ignored. Example: [A, B, C] with
        // fieldNames {B, X} becomes [A, C].
        for (String fieldName : fieldNames) {
            fields.removeIf(field -> field.getName().equals(fieldName));
        }
        return fields;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    @JsonAlias("fieldNames")
    public void setFieldNames(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    public RemoveOneOrMoreFieldsInputArguments() {
        super();
    }

    public RemoveOneOrMoreFieldsInputArguments(String[] fieldNames) {
        super();
        this.fieldNames = fieldNames;
    }
}

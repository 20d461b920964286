/*
 * Arguments of a step that renames fields through a map from old name to new name. Its schema
 * effect is a new list in the same order, with the renamed fields rebuilt.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldNarrowing;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RenameOneOrMoreFieldsInputArguments extends InputArguments implements IFieldNarrowing {
    @JsonAlias("fieldMapping")
    private Map<String, String> fieldMapping;

    /**
     * Unlike the removal steps, this fills a fresh list and leaves the caller's list unchanged, so
     * the caller must use the returned list.
     */
    @Override
    public List<IntermediateField> narrowFields(List<IntermediateField> fields) {
        List<IntermediateField> result = new ArrayList<>(fields.size());
        for (IntermediateField field : fields) {
            // The lookup uses the field's current name, not its original name; fields without a
            // key pass through as the same object. Example: {"Amt": "Amount"} turns [Id, Amt] into
            // [Id, Amount].
            if (fieldMapping.containsKey(field.getName())) {
                String newFieldName = fieldMapping.get(field.getName());
                // Only the name changes: the original name, datatype, id, previous fields and
                // physical name are copied, so the renamed field still points back to its source.
                IntermediateField newField = new IntermediateField(newFieldName, field.getOriginalName(), field.getDatatype(), field.getFieldId(), field.getPreviousFields(), field.getPhysicalName());
                result.add(newField);
            } else {
                result.add(field);
            }
        }
        return result;
    }

    public Map<String, String> getFieldMapping() {
        return fieldMapping;
    }

    @JsonAlias("fieldMapping")
    public void setFieldMapping(Map<String, String> fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public RenameOneOrMoreFieldsInputArguments() {
        super();
    }

    public RenameOneOrMoreFieldsInputArguments(Map<String, String> fieldMapping) {
        super();
        this.fieldMapping = fieldMapping;
    }
}

/*
 * Narrows a list of intermediate fields to the names a keep-only-fields step lists, through the
 * IFieldNarrowing interface.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldNarrowing;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class KeepOnlyFieldsInputArguments extends InputArguments implements IFieldNarrowing {
    @JsonAlias("fieldNames")
    private String[] fieldNames;

    /**
     * Keeps the input list's order and drops names not found, e.g. fields [a, b, c] with
     * fieldNames [c, a, c] give [a, c]. Matching is case-sensitive, and fieldNames must be set,
     * since a null array throws.
     */
    @Override
    public List<IntermediateField> narrowFields(List<IntermediateField> fields) {
        // Tolerates repeated field names in the plan
        Set<String> fieldNamesToKeep = new HashSet<>(Arrays.asList(fieldNames));
        return fields.stream().filter(f -> fieldNamesToKeep.contains(f.getName())).collect(Collectors.toList());
    }


    public String[] getFieldNames() {
        return fieldNames;
    }

    @JsonAlias("fieldNames")
    public void setFieldNames(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }

    public KeepOnlyFieldsInputArguments() {}

    public KeepOnlyFieldsInputArguments(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }
}

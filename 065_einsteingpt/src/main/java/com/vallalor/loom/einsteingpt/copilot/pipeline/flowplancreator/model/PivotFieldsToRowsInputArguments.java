/*
 * Arguments of a step that turns columns into rows: one new string field holds the source field's
 * name, and each value group gives one string field for the values. After Jackson fills the fields
 * through the setters, the two interface methods report the step's effect on the schema.
 * getGeneratedFields lists the fields the step adds, and narrowFields removes the fields the
 * groups consume from the field list passed in.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldGenerating;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldNarrowing;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.ArrayList;
import java.util.List;

public class PivotFieldsToRowsInputArguments extends InputArguments implements IFieldGenerating, IFieldNarrowing {
    @JsonAlias("newStepId")
    private String newStepId;
    @JsonAlias("previousStepId")
    private String previousStepId;
    @JsonAlias("literalFieldNameField")
    private String literalFieldNameField;
    /**
     * Each group names the output value field and the source fields folded into it; both interface
     * methods walk this list.
     */
    @JsonAlias("unpivotFieldValueGroups")
    private List<UnpivotFieldValueGroup> unpivotFieldValueGroups;

    @Override
    @JsonIgnore
    public List<Field> getGeneratedFields(String locale) {
        List<Field> generatedFields = new ArrayList<>();
        generatedFields.add(new Field(literalFieldNameField, DataType.STRING));

        for (UnpivotFieldValueGroup unpivotFieldValueGroup : unpivotFieldValueGroups) {
            generatedFields.add(new Field(unpivotFieldValueGroup.getUnpivotFieldValueName(), DataType.STRING));
        }
        return generatedFields;
    }

    @Override
    public List<IntermediateField> narrowFields(List<IntermediateField> fields) {
        // Gathers the source field names of all groups first, then removes them, so a name listed
        // in two groups is simply removed twice with no effect the second time.
        List<String> removedFieldNames = new ArrayList<>();
        for (UnpivotFieldValueGroup unpivotFieldValueGroup : unpivotFieldValueGroups) {
            removedFieldNames.addAll(unpivotFieldValueGroup.getFieldValueNames());
        }
        for (String fieldName : removedFieldNames) {
            // Matching is exact and case-sensitive, and removeIf drops every field with that name.
            // The caller's list is changed in place and the same object is returned. Example:
            // [Region, Q1, Q2] with groups over Q1 and Q2 becomes [Region].
            fields.removeIf(f -> f.getName().equals(fieldName));
        }
        return fields;
    }

    public String getNewStepId() {
        return newStepId;
    }

    public String getPreviousStepId() {
        return previousStepId;
    }

    public String getLiteralFieldNameField() {
        return literalFieldNameField;
    }

    public List<UnpivotFieldValueGroup> getUnpivotFieldValueGroups() {
        return unpivotFieldValueGroups;
    }

    @JsonAlias("newStepId")
    public void setNewStepId(String newStepId) {
        this.newStepId = newStepId;
    }

    @JsonAlias("previousStepId")
    public void setPreviousStepId(String previousStepId) {
        this.previousStepId = previousStepId;
    }

    @JsonAlias("literalFieldNameField")
    public void setLiteralFieldNameField(String literalFieldNameField) {
        this.literalFieldNameField = literalFieldNameField;
    }

    @JsonAlias("unpivotFieldValueGroups")
    public void setUnpivotFieldValueGroups(List<UnpivotFieldValueGroup> unpivotFieldValueGroups) {
        this.unpivotFieldValueGroups = unpivotFieldValueGroups;
    }

    public PivotFieldsToRowsInputArguments() {
        super();
    }

    public PivotFieldsToRowsInputArguments(String newStepId, String previousStepId, String literalFieldNameField, List<UnpivotFieldValueGroup> unpivotFieldValueGroups) {
        super();
        this.newStepId = newStepId;
        this.previousStepId = previousStepId;
        this.literalFieldNameField = literalFieldNameField;
        this.unpivotFieldValueGroups = unpivotFieldValueGroups;
    }
}

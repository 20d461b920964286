/*
 * Arguments of a step that turns the values of one field into new columns, filling them by
 * aggregating another field. Jackson fills the fields through the setters. The two interface
 * methods then give the step's effect on the schema: the named new fields are added, and the pivot
 * field and the aggregated field are removed from the incoming list.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldGenerating;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldNarrowing;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.List;
import java.util.stream.Collectors;

public class PivotRowsToFieldsInputArguments extends InputArguments implements IFieldGenerating, IFieldNarrowing {
    @JsonAlias("newStepId")
    private String newStepId;
    @JsonAlias("previousStepId")
    private String previousStepId;
    /**
     * The field whose distinct values become the new columns; narrowFields removes it.
     */
    @JsonAlias("pivotField")
    private String pivotField;
    @JsonAlias("newFieldNames")
    private List<String> newFieldNames;
    /**
     * The field whose values fill the new columns; it is removed together with the pivot field.
     */
    @JsonAlias("fieldToAggregateForNewFields")
    private String fieldToAggregateForNewFields;
    /**
     * Package-private unlike the other fields, so code in this package can read it without the
     * getter.
     */
    @JsonAlias("aggregateFunction")
    AggregateFunction aggregateFunction;

    @Override
    @JsonIgnore
    public List<Field> getGeneratedFields(String locale) {
        return newFieldNames.stream().map(fieldName -> new Field(fieldName, DataType.STRING)).collect(Collectors.toList());
    }

    @Override
    public List<IntermediateField> narrowFields(List<IntermediateField> fields) {
        // Removes in place by exact, case-sensitive name and returns the same list. Example:
        // [Region, Sales, Date] with pivotField "Region" and fieldToAggregateForNewFields "Sales"
        // becomes [Date]. A name not found in the list removes nothing.
        fields.removeIf(f -> f.getName().equals(pivotField) || f.getName().equals(fieldToAggregateForNewFields));
        return fields;
    }

    public String getNewStepId() {
        return newStepId;
    }

    public String getPreviousStepId() {
        return previousStepId;
    }

    public String getPivotField() {
        return pivotField;
    }

    public List<String> getNewFieldNames() {
        return newFieldNames;
    }

    public String getFieldToAggregateForNewFields() {
        return fieldToAggregateForNewFields;
    }

    public AggregateFunction getAggregateFunction() {
        return aggregateFunction;
    }

    @JsonAlias("newStepId")
    public void setNewStepId(String newStepId) {
        this.newStepId = newStepId;
    }

    @JsonAlias("previousStepId")
    public void setPreviousStepId(String previousStepId) {
        this.previousStepId = previousStepId;
    }

    @JsonAlias("pivotField")
    public void setPivotField(String pivotField) {
        this.pivotField = pivotField;
    }

    @JsonAlias("newFieldNames")
    public void setNewFieldNames(List<String> newFieldNames) {
        this.newFieldNames = newFieldNames;
    }

    @JsonAlias("fieldToAggregateForNewFields")
    public void setFieldToAggregateForNewFields(String fieldToAggregateForNewFields) {
        this.fieldToAggregateForNewFields = fieldToAggregateForNewFields;
    }

    @JsonAlias("aggregateFunction")
    public void setAggregateFunction(AggregateFunction aggregateFunction) {
        this.aggregateFunction = aggregateFunction;
    }

    public PivotRowsToFieldsInputArguments() {
        super();
    }

    public PivotRowsToFieldsInputArguments(String newStepId, String previousStepId, String pivotField, List<String> newFieldNames, String fieldToAggregateForNewFields, AggregateFunction aggregateFunction) {
        super();
        this.newStepId = newStepId;
        this.previousStepId = previousStepId;
        this.pivotField = pivotField;
        this.newFieldNames = newFieldNames;
        this.fieldToAggregateForNewFields = fieldToAggregateForNewFields;
        this.aggregateFunction = aggregateFunction;
    }
}

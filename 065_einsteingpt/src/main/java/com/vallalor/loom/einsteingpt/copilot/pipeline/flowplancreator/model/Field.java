/*
 * Holds a plan field's name and data type and converts it to the language API's IntermediateField.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.vallalor.loom.lang.api.IntermediateField;

public class Field {
    private String fieldName;
    private DataType dataType;

    /**
     * Passes fieldName as both the first and third arguments, with the type's lowercase label
     * between them. dataType must be set, because a null one throws NullPointerException here.
     */
    public IntermediateField toIntermediateField() {
        return new IntermediateField(fieldName, dataType.getLabel(), fieldName);
    }

    public String getFieldName() {
        return fieldName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * The no-argument constructor lets the object be built empty and then filled through the
     * setters.
     */
    public Field() {}

    public Field(String fieldName, DataType dataType) {
        this.fieldName = fieldName;
        this.dataType = dataType;
    }
}

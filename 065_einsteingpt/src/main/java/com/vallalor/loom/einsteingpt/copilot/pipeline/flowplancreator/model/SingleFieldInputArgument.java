/*
 * Argument holder for a step that takes exactly one field name, which Jackson fills from
 * "fieldName".
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;

public class SingleFieldInputArgument extends InputArguments{
    @JsonAlias("fieldName")
    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    @JsonAlias("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public SingleFieldInputArgument() {
        super();
    }

    public SingleFieldInputArgument(String fieldName) {
        super();
        this.fieldName = fieldName;
    }
}

/*
 * Pairs a field name with the group-by function to apply to it, as read from or written to JSON.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;

public class GroupByField {
    /**
     * These fields have package access, so same-package code can read and set them without the
     * accessors.
     */
    @JsonAlias("fieldName")
    String fieldName;

    @JsonAlias("function")
    GroupByFunction function;

    public String getFieldName() {
        return fieldName;
    }

    public GroupByFunction getFunction() {
        return function;
    }

    @JsonAlias("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @JsonAlias("function")
    public void setFunction(GroupByFunction function) {
        this.function = function;
    }

    public GroupByField()
    {
    }

    public GroupByField(String fieldName, GroupByFunction function)
    {
        this.fieldName = fieldName;
        this.function = function;
    }
}

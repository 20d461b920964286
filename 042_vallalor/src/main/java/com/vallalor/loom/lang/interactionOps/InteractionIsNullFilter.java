/*
 * Builds "ISNULL(" plus the column's expression form plus ")", turning a column name into a
 * condition that holds on its null values.
 */
package com.vallalor.loom.lang.interactionOps;

import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

/** Keeps the rows whose named field is null. */
public class InteractionIsNullFilter extends InteractionFilter {
    private final String fieldName;

    public InteractionIsNullFilter(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String getExpression() {
        return "ISNULL(" + LogicalField.nameToExpression(fieldName) + ")";
    }
}

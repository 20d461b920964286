/*
 * Tells a ColumnToRowBinding how to read its boundValue.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/** An unpivot output column takes a literal (the pivoted column's name) or a column's value. */
public enum ColumnToRowBindingType {
    LiteralExpression,
    IdentifierExpression
}

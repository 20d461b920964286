/*
 * Each constant carries its operator text, which FilterExpressionBuilder writes between expression
 * and value; notEquals and null values get special handling there.
 */
package com.vallalor.loom.lang.expressionBuilders;

/** The comparison operators a filter expression uses, with their text in the expression language. */
public enum FilterExpressionComparators {
    equals("="),
    notEquals("!="),
    greaterThan(">"),
    greaterThanOrEqual(">="),
    lessThan("<"),
    lessThanOrEqual("<=");

    public final String operator;

    FilterExpressionComparators(String operator) {
        this.operator = operator;
    }
}

/*
 * Accumulates filter text in one StringBuilder; every piece except a closing parenthesis goes
 * through write, which inserts the separating space. Callers control the structure: nothing checks
 * that scopes balance or that combiners sit between terms. toString gives the text so far and can
 * be called at any point.
 */
package com.vallalor.loom.lang.expressionBuilders;

import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

/**
 * Writes a boolean filter expression piece by piece: comparisons, statements, combiners (AND, OR)
 * and parenthesised scopes, in the order they are added.
 */
public class FilterExpressionBuilder {
    private final StringBuilder text = new StringBuilder();

    private FilterExpressionBuilder write(String piece) {
        // A space goes before each piece unless the text is empty or ends with an opening
        // parenthesis; startScope, addStatement x, addCombiner AND, addStatement y, endScope give
        // ((x) AND (y)).
        if (text.length() > 0 && text.charAt(text.length() - 1) != '(') {
            text.append(' ');
        }
        text.append(piece);
        return this;
    }

    public boolean isAnythingWritten() {
        return text.length() > 0;
    }

    /** Writes the text only when something was written before, e.g. a combiner between terms. */
    public FilterExpressionBuilder addIfAnythingWritten(String piece) {
        return isAnythingWritten() ? write(piece) : this;
    }

    /** Writes a whole boolean expression as one parenthesised term. */
    public FilterExpressionBuilder addStatement(String statement) {
        return write("(" + statement + ")");
    }

    public FilterExpressionBuilder addCombiner(String combiner) {
        return write(combiner);
    }

    public FilterExpressionBuilder startScope() {
        return write("(");
    }

    public FilterExpressionBuilder endScope() {
        // Appended directly, so no space comes before the closing parenthesis.
        text.append(')');
        return this;
    }

    /**
     * Compares an expression with a value written as an expression. A null value stands for null:
     * equal means the expression is null, unequal means it is not; any other comparison with null
     * holds for no row. Unequal also keeps the rows where the expression is null.
     */
    public FilterExpressionBuilder addExpressionValueComparisonNullSafe(String expression,
                                                                        FilterExpressionComparators comparator,
                                                                        String value) {
        if (value == null) {
            switch (comparator) {
                case equals:
                    return write("ISNULL(" + expression + ")");
                case notEquals:
                    return write("NOT ISNULL(" + expression + ")");
                default:
                    return write("FALSE");
            }
        }
        // The extra ISNULL term is what keeps the null rows; for expression e and value 5 the text
        // is (e != 5 OR ISNULL(e)).
        if (comparator == FilterExpressionComparators.notEquals) {
            return write("(" + expression + " != " + value + " OR ISNULL(" + expression + "))");
        }
        // Every other comparison wraps one operator in parentheses, e.g. greaterThan with 5 gives
        // (e > 5); value is written as given, so string values must arrive already quoted.
        return write("(" + expression + " " + comparator.operator + " " + value + ")");
    }

    /** Compares a boolean expression with a boolean value, ordering FALSE before TRUE. */
    public FilterExpressionBuilder addExpressionBooleanValueComparison(String expression,
                                                                       FilterExpressionComparators comparator,
                                                                       Boolean value) {
        // IIF turns the boolean into 1 or 0 so that every comparator works on numbers: value true
        // with greaterThanOrEqual yields (IIF(e, 1, 0) >= 1).
        String asNumber = "IIF(" + expression + ", 1, 0)";
        String valueNumber = value == null ? null : (value ? "1" : "0");
        return addExpressionValueComparisonNullSafe(asNumber, comparator, valueNumber);
    }

    /** Compares a field, by name, with a value written as an expression (null-safe). */
    public FilterExpressionBuilder addFieldValueComparison(String fieldName, FilterExpressionComparators comparator,
                                                           String value) {
        // LogicalField.nameToExpression turns the field name into expression text before the
        // null-safe comparison.
        return addExpressionValueComparisonNullSafe(LogicalField.nameToExpression(fieldName), comparator, value);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

/*
 * Builds each condition with FilterExpressionBuilder, so a null value becomes an ISNULL test.
 */
package com.vallalor.loom.lang.expressionBuilders;


/**
 * Writes an expression that maps values of a column to results: IF [column] = value THEN result
 * ELSEIF ... ELSE result END. Values come as text and are written as literals of the column's type;
 * a null value matches the null cells.
 */
public class RemapExpressionBuilder {
    private final boolean isString;
    private final boolean isReal;
    private final StringBuilder text = new StringBuilder();

    public RemapExpressionBuilder(boolean isString, boolean isReal) {
        this.isString = isString;
        this.isReal = isReal;
    }

    public RemapExpressionBuilder addCaseWhenOrIfElse(String columnName, String value, String result) {
        FilterExpressionBuilder condition = new FilterExpressionBuilder();
        condition.addFieldValueComparison(columnName, FilterExpressionComparators.equals,
                value == null ? null : literal(value));
        // The first case opens with IF and later ones with ELSEIF; result is appended as given, so
        // it must already be valid expression text, unlike the else result, which can be quoted.
        text.append(text.length() == 0 ? "IF " : " ELSEIF ").append(condition).append(" THEN ").append(result);
        return this;
    }

    /** Closes the expression with the result for all other values, quoted when it is a string. */
    public RemapExpressionBuilder addElseAndEnd(boolean isStringResult, String result) {
        // With no cases, only the default result is written, with no IF or END, so the remap sends
        // every value to it.
        if (text.length() == 0) {
            text.append(isStringResult ? quote(result) : result);
            return this;
        }
        text.append(" ELSE ").append(isStringResult ? quote(result) : result).append(" END");
        return this;
    }

    private String literal(String value) {
        // A string column takes precedence over isReal; for a real column 2 becomes FLOAT(2), and
        // for any other column the value is written bare.
        if (isString) {
            return quote(value);
        }
        return isReal ? "FLOAT(" + value + ")" : value;
    }

    private static String quote(String value) {
        // Inner quotes are doubled: a"b is written as "a""b".
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

/*
 * Appends each clause in call order without checks, so callers must call startIf once, then any
 * number of elseIf, then elseClause and end; e.g. startIf c, 1 followed by elseClause 0 and end
 * gives IF c THEN 1 ELSE 0 END.
 */
package com.vallalor.loom.lang.expressionBuilders;

/** Writes an IF / ELSEIF / ELSE / END expression that maps conditions to values. */
public class ValueMapBuilder {
    private final StringBuilder text = new StringBuilder();

    public ValueMapBuilder startIf(String condition, String value) {
        text.append("IF ").append(condition).append(" THEN ").append(value);
        return this;
    }

    public ValueMapBuilder elseIf(String condition, String value) {
        text.append(" ELSEIF ").append(condition).append(" THEN ").append(value);
        return this;
    }

    public ValueMapBuilder elseClause(String value) {
        text.append(" ELSE ").append(value);
        return this;
    }

    public ValueMapBuilder end() {
        text.append(" END");
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

/*
 * Holds one filter, made of an id, the compiled expression with its source text, and the fields
 * the expression looks up by name, all fixed at construction.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A filter condition that keeps the rows for which the expression is true.
 */
public class UserFilter {
    private final String id;
    private final CompiledExpression compiledExpression;
    private final String expression;
    private final Map<String, LogicalField> lookupFields;

    public UserFilter(String id, CompiledExpression compiledExpression, String expression,
                      Map<String, LogicalField> lookupFields) {
        this.id = id;
        this.compiledExpression = compiledExpression;
        this.expression = expression;
        // A null map becomes an empty immutable map; any other map is stored as given, so changes
        // the caller makes to it show through getLookupFields.
        this.lookupFields = lookupFields == null ? ImmutableMap.of() : lookupFields;
    }

    public String getId() {
        return id;
    }

    public CompiledExpression getCompiledExpression() {
        return compiledExpression;
    }

    /** The filter as the user wrote it. */
    public String getExpression() {
        return expression;
    }

    public Map<String, LogicalField> getLookupFields() {
        return lookupFields;
    }
}

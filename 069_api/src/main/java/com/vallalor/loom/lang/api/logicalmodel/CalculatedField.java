/*
 * Describes a logical field whose value comes from an expression, kept as both source text and
 * compiled form, plus the fields that expression may reference by name. General field data goes to
 * LogicalField, and this class adds the calculation parts and their defaults.
 * CalculatedFieldBuilder is the usual way to create one. toBuilder turns a field back into a
 * builder so changed copies can be made.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.Map;

/**
 * A field computed by an expression over the fields it looks up (lookupFields, by name).
 */
public class CalculatedField extends LogicalField {
    private final CompiledExpression compiledExpression;
    private final String expression;
    private final ImmutableMap<String, LogicalField> lookupFields;
    private final CalculationType calculationType;

    public CalculatedField(String name, String datatype, String collation, boolean containsNulls,
                           Map<String, String> constraints, String nodeId, String fieldId,
                           CompiledExpression compiledExpression, String expression,
                           Map<String, LogicalField> lookupFields, CalculationType calculationType,
                           String originalNodeId, int originalOrdinal, boolean isErrorField,
                           SemanticRole semanticRole, Map<String, String> properties, boolean isGenerated) {
        super(name, datatype, collation, containsNulls, constraints, nodeId, fieldId, originalNodeId, originalOrdinal,
              isErrorField, semanticRole, properties, isGenerated);
        this.compiledExpression = compiledExpression;
        this.expression = expression;
        // Null lookup fields become an empty map, so getLookupFields never returns null; the copy
        // is immutable, and Guava rejects null keys or values.
        this.lookupFields = lookupFields == null ? ImmutableMap.of() : ImmutableMap.copyOf(lookupFields);
        // A null calculation type falls back to materialize, the same default the builder starts
        // with.
        this.calculationType = calculationType == null ? CalculationType.materialize : calculationType;
    }

    public static CalculatedFieldBuilder builder() {
        return new CalculatedFieldBuilder();
    }

    public CalculatedFieldBuilder toBuilder() {
        return new CalculatedFieldBuilder(this);
    }

    public CompiledExpression getCompiledExpression() {
        return compiledExpression;
    }

    public String getExpression() {
        return expression;
    }

    public ImmutableMap<String, LogicalField> getLookupFields() {
        return lookupFields;
    }

    public CalculationType getCalculationType() {
        return calculationType;
    }
}

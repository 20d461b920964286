/*
 * Builds what a union compiler needs to align its inputs to one output schema. It provides a typed
 * null literal for a column an input lacks. For each input it also provides an entity whose fields
 * are exactly the output columns, computed from that input. UnionInputColumn pairs a column's
 * expression text with its compiled form, and buildInputEntity reads one per output column.
 */
package com.vallalor.loom.lang.operations;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.utils.DataTypeCastUtils;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for the fields a union (or an output) fills with nulls where an input lacks them.
 */
public final class UnionCompilerUtils {
    private UnionCompilerUtils() {
    }

    /** A null literal of the given type and collation. */
    public static CompiledExpression buildNullLiteralExpressionFromMaestroType(TypeRestrictions typeRestrictions, String collation) {
        // Looked up from the name of the basic type the restrictions coerce to. A name the enum
        // does not know throws IllegalArgumentException and falls back to UNKNOWN, so the literal
        // is still built.
        DataTypeEncodingsEnum encoding;
        try {
            encoding = DataTypeEncodingsEnum.fromValue(typeRestrictions.coerceToBasicType().typeStr);
        } catch (IllegalArgumentException e) {
            encoding = DataTypeEncodingsEnum.UNKNOWN;
        }
        // The literal's type comes from the restrictions themselves, while its value is the
        // backend's null token.
        CompiledLiteralExpression literal = new CompiledLiteralExpression(new LiteralTypeProvider(typeRestrictions), encoding,
            LogicalModelAqlCompiler.AQL_NULL);
        // The collation is set on the literal so it matches the output field the null fills.
        literal.setCollation(collation);
        return literal;
    }

    /** One column an input of a union gives: its expression over the input's fields, compiled. */
    public static final class UnionInputColumn {
        public final String expression;
        public final CompiledExpression compiledExpression;

        public UnionInputColumn(String expression, CompiledExpression compiledExpression) {
            this.expression = expression;
            this.compiledExpression = compiledExpression;
        }
    }

    /**
     * The entity one input of a union contributes: over the input's entity, exactly the union's
     * output columns, each computed by the input's column expression and typed as the output field.
     * The namespace and table names serve a union that writes its source table names into a column;
     * an input without such a column (tableName null) needs neither.
     */
    public static Entity buildInputEntity(LogicalModel input, String namespace, Map<String, UnionInputColumn> inputColumns,
                                          Map<String, FieldType> outputFields, Map<String, LogicalField> inputFields,
                                          Set<String> tableNamesFromPreviousNamespaces, String tableName) {
        // A LinkedHashMap keeps the output field order, so every input entity lists its columns in
        // the same order.
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        // Iterates the output fields, not the input columns, so an input column with no output
        // field is dropped. inputColumns must hold an entry for every output field; a missing one
        // leaves column null here.
        for (Map.Entry<String, FieldType> output : outputFields.entrySet()) {
            UnionInputColumn column = inputColumns.get(output.getKey());
            // The type and collation come from the output field, so each input's column is typed
            // as the union's column. The input's fields are handed to the builder as lookup
            // fields.
            fields.put(output.getKey(), CalculatedField.builder()
                .setName(output.getKey())
                .setDatatype(DataTypeCastUtils.getLoomTypeString(output.getValue().typeRestrictions))
                .setCollation(output.getValue().collation)
                .setCompiledExpression(column.compiledExpression)
                .setExpression(column.expression)
                .setLookupFields(inputFields)
                .build());
        }
        // The result wraps the input's entity and carries only the calculated fields.
        return new CalculatedEntityBuilder(input.getEntity()).setFields(fields).build();
    }
}

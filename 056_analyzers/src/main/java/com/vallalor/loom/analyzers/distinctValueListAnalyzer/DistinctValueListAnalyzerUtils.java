/*
 * Builds helper entities that let a column's data be unioned with values supplied by the caller.
 * Two factories wrap a list of values in a one-column DataEntity whose field copies a base
 * column's metadata but is compiled as a calculated field, and a shared row builder turns the
 * values into one-value rows. transformToUnionInputEntity prepares the base model's column as a
 * union input, and DistinctValueListAnalyzer unions it with such a data entity.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedFieldBuilder;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operations.UnionCompilerUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DistinctValueListAnalyzerUtils {

    /**
     * Looks up the column by name in baseEntity. A physical field is rebuilt as a calculated field
     * with the same metadata whose expression is a reference to the column itself; any other field
     * kind is used unchanged.
     */
    public static DataEntity createOosValuesDataEntity(ExpressionCompiler expressionCompiler,
                                                        Entity baseEntity,
                                                        String columnName,
                                                        List<Object> outOfSampleValues,
                                                        List<NodePropertyError> errors
                                                        ) throws ExpressionError {
        String columnAsExpression = LogicalField.nameToExpression(columnName);

        // Compiled with no context and an Any result type; it is only used when the field is
        // physical.
        CompiledExpression expression = expressionCompiler.contextlessCompile(columnAsExpression, ExpressionType.Any,
                errors);

        // ImmutableList.of below rejects null, so the column must exist in baseEntity.
        LogicalField outOfSampleField = baseEntity.getFields().get(columnName);

        if (outOfSampleField instanceof PhysicalField) {
            outOfSampleField = new CalculatedFieldBuilder()
                    .setName(outOfSampleField.getName())
                    .setDatatype(outOfSampleField.getDatatype())
                    .setCollation(outOfSampleField.getCollation())
                    .setContainsNulls(outOfSampleField.isContainsNulls())
                    .setConstraints(outOfSampleField.getConstraints())
                    .setNodeId(outOfSampleField.getNodeId())
                    .setFieldId(outOfSampleField.getFieldId())
                    .setCompiledExpression(expression)
                    .setExpression(columnAsExpression)
                    .setLookupFields(baseEntity.getFields())
                    .build();
        }

        List<LogicalField> schema = ImmutableList.of(outOfSampleField);

        // The entity is named after the column, and its rows come from the supplied values with
        // nulls dropped.
        return new DataEntity(columnName, schema, buildDataEntityRowsFromOosValues(outOfSampleValues),
                baseEntity, null, null);
    }

    /**
     * Works like createOosValuesDataEntity, but the field gets a new name and a type restriction
     * chosen by the caller, so its reference is compiled against a type environment built here
     * rather than against the base entity.
     */
    public static DataEntity createSelectedValuesDataEntity(ExpressionCompiler expressionCompiler,
                                                       Entity baseEntity,
                                                       String selectedValuesColumnName,
                                                       String originalColumnName,
                                                       TypeRestrictions columnTypeRestrictions,
                                                       List<Object> selectedValues,
                                                       List<NodePropertyError> errors
    ) throws ExpressionError {
        String columnAsExpression = LogicalField.nameToExpression(selectedValuesColumnName);

        // Must exist in baseEntity, because its collation, node id and other metadata are read
        // with no null check.
        LogicalField originalField =  baseEntity.getFields().get(originalColumnName);

        // Describes the new column to the compiler with its name, the original collation, the
        // given type restrictions and an endpoint on the original node's Default output; the
        // random UUID suffix keeps its id distinct across calls for the same column.
        FieldType selectedValueField = new FieldType(selectedValuesColumnName, null,
                originalField.getCollation(), columnTypeRestrictions, null,
                OutputEndpoint.of(originalField.getNodeId(), "Default"),
                originalColumnName + "-" + UUID.randomUUID().toString(), null, false);

        NodeProperty nodeProperty = new NodeProperty(originalField.getNodeId(), "TestProperty");

        // Registers the new column's type so the reference compiled below can resolve against it.
        TypeEnvironment inputTypeEnvironment = new TypeEnvironment(true);
        inputTypeEnvironment.addNewTypeAndMarkAssumed(selectedValueField);

        // The field id has the new column name appended, so it differs from the original field's
        // id; for example, id f1 and column Sel give f1-Sel.
        LogicalField selectedValuesField = new CalculatedFieldBuilder()
                .setName(selectedValuesColumnName)
                .setDatatype(originalField.getDatatype())
                .setCollation(originalField.getCollation())
                .setContainsNulls(originalField.isContainsNulls())
                .setConstraints(originalField.getConstraints())
                .setNodeId(originalField.getNodeId())
                .setFieldId(originalField.getFieldId() + "-" + selectedValuesColumnName)
                .setCompiledExpression(expressionCompiler.compileExpression(LogicalField.nameToExpression(selectedValuesColumnName),
                        nodeProperty,
                        new ClosedOperationTypeProvider(OutputEndpoint.of(originalField.getNodeId(),
                        "Default"), inputTypeEnvironment),
                        ExpressionType.Any, errors))
                .setExpression(columnAsExpression)
                .setLookupFields(baseEntity.getFields())
                .build();

        List<LogicalField> schema = ImmutableList.of(selectedValuesField);

        return new DataEntity(selectedValuesColumnName, schema, buildDataEntityRowsFromOosValues(selectedValues),
                baseEntity, null, null);
    }

    /**
     * Null or empty input yields one row with no values rather than no rows. Otherwise each
     * non-null value becomes a one-column row, so [a, null, b] gives [[a], [b]], and a list of
     * only nulls gives an empty list.
     */
    private static List<List<Object>> buildDataEntityRowsFromOosValues(List<Object> outOfSampleValues) {
        if (outOfSampleValues == null || outOfSampleValues.size() == 0) {
            return ImmutableList.of(ImmutableList.of());
        }

        ArrayList<List<Object>> dataEntityRows = new ArrayList<>();

        for (Object value : outOfSampleValues) {
            if (value != null) {
                dataEntityRows.add(ImmutableList.of(value));
            }
        }

        return dataEntityRows;
    }

    /**
     * Wraps the base model as one side of a union that carries only the named column, mapped to a
     * reference expression and to an output type taken from that expression's compiled type.
     */
    public static Entity transformToUnionInputEntity(ExpressionCompiler expressionCompiler, LogicalModel base,
                                                     String columnName, List<NodePropertyError> errors)
            throws ConflictingExpressionType, ConflictingParameterTypes, ExpressionError {
        String columnAsExpression = LogicalField.nameToExpression(columnName);
        // Stays empty, so buildInputEntity receives no earlier table names.
        Set<String> tableNamesFromPreviousNamespaces = new HashSet<>();
        LogicalField field = base.getEntity().getFields().get(columnName);

        CompiledExpression expression = expressionCompiler.contextlessCompile(columnAsExpression, ExpressionType.Any,
                errors);

        UnionCompilerUtils.UnionInputColumn unionInputColumn =
                new UnionCompilerUtils.UnionInputColumn(columnAsExpression, expression);

        // The output type comes from the compiled reference, while collation and node id come from
        // the base field, which must exist; the UUID suffix makes each call's field id unique.
        FieldType outputField = new FieldType(columnName, null, base.getEntity().getFields().get(columnName)
                .getCollation(), expression.getType(), null,
                OutputEndpoint.of(base.getEntity().getFields().get(columnName).getNodeId(), "Default"),
                    columnName + UUID.randomUUID().toString(), null, false);

        // All three maps are keyed on the same column name, which ties the input expression,
        // output type and source field together; Default matches the output name used in the
        // endpoint above.
        return UnionCompilerUtils.buildInputEntity(base, "Default", ImmutableMap.of(columnName, unionInputColumn),
                ImmutableMap.of(columnName, outputField), ImmutableMap.of(columnName, field),
                tableNamesFromPreviousNamespaces, null);
    }


}

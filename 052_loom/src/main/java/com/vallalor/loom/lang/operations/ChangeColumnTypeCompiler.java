/*
 * Compiles a ChangeColumnType node in two passes. feCompile walks the type mappings and builds
 * each column's new expression. It compiles that expression over the input types and replaces the
 * column's type in the output environment at the same position. beCompile rebuilds the input
 * entity's fields in their order, swapping in a calculated field for each column that compiled.
 * Columns that are missing, have neither a cast nor a calculation, or fail to compile are reported
 * and left as they were. The entity is built in every case.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.ChangeColumnType;
import com.vallalor.loom.doc.fileformat.v1.ChangeColumnTypeDefinition;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.OneInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A compiler for the ChangeColumnType action of a clean step: each named column is computed anew
 * in its place, by the calculation its definition gives, else by the cast function of its new type.
 */
public class ChangeColumnTypeCompiler extends OneInOneOutNodeCompiler<ChangeColumnTypeCompiler.InternalStructure> {
    /**
     * Maps a definition's type name to the cast function used when no calculation is given. A type
     * not listed here gets no cast and is reported.
     */
    private static final Map<String, String> CAST_FUNCTIONS = ImmutableMap.of(
        "integer", "INT", "real", "FLOAT", "string", "STR", "date", "DATE");

    /** A column's new computation. */
    static class ChangedColumn {
        final String expression;
        final CompiledExpression compiledExpression;

        ChangedColumn(String expression, CompiledExpression compiledExpression) {
            this.expression = expression;
            this.compiledExpression = compiledExpression;
        }
    }

    /**
     * changed holds only the columns whose expression compiled, keyed by column name; beCompile
     * looks each input field up in it by name.
     */
    public static class InternalStructure {
        final String nodeId;
        final Map<String, ChangedColumn> changed;

        InternalStructure(String nodeId, Map<String, ChangedColumn> changed) {
            this.nodeId = nodeId;
            this.changed = changed;
        }
    }

    private final ExpressionCompiler fedExprCompiler;

    public ChangeColumnTypeCompiler(ExpressionCompiler fedExprCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(ChangeColumnType.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new ChangeColumnTypeCompiler(fedExprCompiler));
    }

    /** The expression that gives the column its new type; null when the type has no cast and no calculation is given. */
    static String typeChangeExpression(String column, ChangeColumnTypeDefinition definition) {
        // A non-empty calculation wins over the type, and the type is then not checked against the
        // cast table.
        if (definition.getCalc() != null && !definition.getCalc().isEmpty()) {
            return definition.getCalc();
        }
        // The lookup is case-sensitive. Type "integer" on a column gives INT around the column's
        // expression, while "Integer" gives null and is reported.
        String cast = definition.getType() == null ? null : CAST_FUNCTIONS.get(definition.getType());
        return cast == null ? null : cast + "(" + LogicalField.nameToExpression(column) + ")";
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId());
        Map<String, ChangedColumn> changed = new LinkedHashMap<>();
        // The output environment's types are copied into a LinkedHashMap, so put replaces a
        // column's type without moving it. The map is written back once, after the loop.
        Map<String, FieldType> types = new LinkedHashMap<>(outputTypeEnv.getTypes());
        // Mapping keys are input column names. Whatever order they come in, the output keeps the
        // input's column order.
        for (Map.Entry<String, ChangeColumnTypeDefinition> mapping : ((ChangeColumnType) node).getFieldTypeMappings().entrySet()) {
            String column = mapping.getKey();
            FieldType old = inputTypeEnv.getType(column);
            // A column that is not in the input is reported under /fieldTypeMappings and skipped.
            if (old == null) {
                errors.add(new NoFieldInputException(new TableauErrorCode(1517238281), column, "/fieldTypeMappings", node.getId()));
                continue;
            }
            String expression = typeChangeExpression(column, mapping.getValue());
            if (expression == null) {
                errors.add(new NodePropertyError(new TableauErrorCode(1517238282), false, "/fieldTypeMappings",
                    "/fieldTypeMappings", column));
                continue;
            }
            try {
                CompiledExpression compiled = fedExprCompiler.compileExpression(expression,
                    new NodeProperty(node.getId(), "/fieldTypeMappings"), new ClosedOperationTypeProvider(endpoint, inputTypeEnv),
                    ExpressionType.Scalar, errors);
                // The new type links to the old one as previous field and keeps its field id, so
                // the column stays the same field with a new type.
                types.put(column, new FieldType(column, compiled.getCollation(), compiled.getType(), old, endpoint, old.fieldId));
                changed.put(column, new ChangedColumn(expression, compiled));
            } catch (ExpressionError e) {
                // Its errors are in the list already.
            }
        }
        // The types are written back even when nothing changed, so the output environment always
        // receives this copy.
        outputTypeEnv.setTypes(types);
        return new InternalStructure(node.getId(), changed);
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        // Iterating over the input's fields keeps every column at its position; only the changed
        // ones are rebuilt.
        inputEntity.getFields().forEach((name, field) -> {
            ChangedColumn column = internalResults.changed.get(name);
            // A rebuilt column keeps the input field's id and original ordinal, and it looks up
            // names among all the input's fields.
            fields.put(name, column == null ? field : CalculatedField.builder()
                .setName(name)
                .setDatatype(column.compiledExpression.getType().coerceToBasicType().typeStr)
                .setCollation(column.compiledExpression.getCollation())
                .setContainsNulls(true)
                .setCalculationType(CalculationType.materialize)
                .setCompiledExpression(column.compiledExpression)
                .setExpression(column.expression)
                .setLookupFields(inputEntity.getFields())
                .setFieldId(field.getFieldId())
                .setNodeId(internalResults.nodeId)
                .setOriginalNodeId(internalResults.nodeId)
                .setOriginalOrdinal(field.getOriginalOrdinal())
                .build());
        });
        return new CalculatedEntityBuilder()
            .setName(inputEntity.getName())
            .setUnderlyingEntity(inputEntity)
            .setFields(fields)
            .addAssociatedNodeId(internalResults.nodeId)
            .build();
    }
}

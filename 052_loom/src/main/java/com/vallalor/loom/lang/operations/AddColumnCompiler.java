/*
 * Compiles an AddColumn node in two passes that share an InternalStructure. feCompile reads the
 * column name and expression through the parameter scope, compiles the expression against the
 * input's types, and writes the column's type into the output type environment. beCompile then
 * turns that structure into a calculated entity over the input entity, and getFieldDependencies
 * reports the input fields the expression reads. When the name is missing or the expression fails
 * to compile, the structure carries a null compiled expression. The output then keeps only the
 * input's fields, and no dependencies are reported.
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
import com.vallalor.loom.doc.fileformat.v1.AddColumn;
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

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A compiler for the AddColumn action of a clean step (a calculated field): the expression over
 * the input's fields gives a new column, or replaces the column of that name in its place.
 */
public class AddColumnCompiler extends OneInOneOutNodeCompiler<AddColumnCompiler.InternalStructure>
    implements FieldDependencyGenerator<AddColumnCompiler.InternalStructure> {

    /**
     * Carries the front-end results to beCompile and getFieldDependencies. compiledExpression and
     * outputType are null whenever the front end stopped at an error, and columnName is also null
     * when the name was missing.
     */
    public static class InternalStructure {
        final String nodeId;
        final String columnName;
        final String expression;
        final CompiledExpression compiledExpression;
        final FieldType outputType;

        InternalStructure(String nodeId, String columnName, String expression, CompiledExpression compiledExpression,
                          FieldType outputType) {
            this.nodeId = nodeId;
            this.columnName = columnName;
            this.expression = expression;
            this.compiledExpression = compiledExpression;
            this.outputType = outputType;
        }
    }

    /**
     * The shared expression compiler adds its own errors to the list it is given and throws
     * ExpressionError when compilation fails.
     */
    private final ExpressionCompiler fedExprCompiler;

    public AddColumnCompiler(ExpressionCompiler fedExprCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        // The creation function uses only the expression compiler it is handed and ignores the
        // node and the other arguments.
        return ImmutableMap.of(AddColumn.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new AddColumnCompiler(fedExprCompiler));
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        AddColumn addColumn = (AddColumn) node;
        // A missing parameter reads as null rather than failing, so an absent property and a null
        // value both reach the same checks below.
        String columnName = addColumn.getColumnName() == null ? null : addColumn.getColumnName().getValue(parameterScope);
        String expression = addColumn.getExpression() == null ? null : addColumn.getExpression().getValue(parameterScope);
        // Without a name there is nothing to add or replace. The output type environment is left
        // unchanged, and the node continues with a null compiled expression.
        if (columnName == null || columnName.isEmpty()) {
            errors.add(new NodePropertyError(new TableauErrorCode(1517238279), false, "/columnName", "/columnName", node.getId()));
            return new InternalStructure(node.getId(), null, expression, null, null);
        }
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId());
        CompiledExpression compiled;
        try {
            compiled = fedExprCompiler.compileExpression(expression, new NodeProperty(node.getId(), "/expression"),
                new ClosedOperationTypeProvider(endpoint, inputTypeEnv), ExpressionType.Scalar, errors);
        } catch (ExpressionError e) {
            // Its errors are in the list already.
            return new InternalStructure(node.getId(), columnName, expression, null, null);
        }
        // A non-null type means the column replaces an input column. The new type links to it as
        // the previous field and keeps its field id: adding Sales over an input Sales keeps that
        // field id, while a new name gets a null one.
        FieldType replaced = inputTypeEnv.getType(columnName);
        FieldType outputType = new FieldType(columnName, compiled.getCollation(), compiled.getType(), replaced, endpoint,
            replaced == null ? null : replaced.fieldId);
        // A LinkedHashMap keeps the existing position when put reuses a key. So a replaced column
        // stays in place, while a new column goes last.
        Map<String, FieldType> types = new LinkedHashMap<>(outputTypeEnv.getTypes());
        types.put(columnName, outputType);
        outputTypeEnv.setTypes(types);
        return new InternalStructure(node.getId(), columnName, expression, compiled, outputType);
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        // The input's fields are copied so the put below does not write into the map the input
        // entity returned. The calculated field keeps a replaced column's position.
        Map<String, LogicalField> fields = new LinkedHashMap<>(inputEntity.getFields());
        // This is null after any front-end error, in which case the entity only wraps the input's
        // fields unchanged.
        if (internalResults.compiledExpression != null) {
            fields.put(internalResults.columnName, CalculatedField.builder()
                .setName(internalResults.columnName)
                .setDatatype(internalResults.compiledExpression.getType().coerceToBasicType().typeStr)
                .setCollation(internalResults.compiledExpression.getCollation())
                .setContainsNulls(true)
                .setCalculationType(CalculationType.materialize)
                .setCompiledExpression(internalResults.compiledExpression)
                .setExpression(internalResults.expression)
                .setLookupFields(inputEntity.getFields())
                .setFieldId(internalResults.outputType.fieldId)
                .setNodeId(internalResults.nodeId)
                .setOriginalNodeId(internalResults.nodeId)
                .build());
        }
        return new CalculatedEntityBuilder()
            .setName(inputEntity.getName())
            .setUnderlyingEntity(inputEntity)
            .setFields(fields)
            .addAssociatedNodeId(internalResults.nodeId)
            .build();
    }

    @Override
    public Set<String> getFieldDependencies(InternalStructure nodeInfo) {
        // Returns a new mutable set on every call; the set is empty when the expression did not
        // compile.
        return nodeInfo.compiledExpression == null ? new HashSet<>() : new HashSet<>(nodeInfo.compiledExpression.getFieldDependencies());
    }
}

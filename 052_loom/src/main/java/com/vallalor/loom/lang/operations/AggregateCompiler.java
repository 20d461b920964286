/*
 * Compiles an Aggregate node in two passes. feCompile first clears every input field from the
 * output type environment. It then compiles each group-by field as a plain column reference and
 * each aggregate field as a generated aggregate expression, adding their types in that order.
 * beCompile turns the two lists into a calculated entity carrying an Aggregation of dimensions and
 * measures. A field that is missing, has no function, or fails to compile is reported and skipped,
 * so the other fields still compile. getFieldDependencies joins the input fields read by all kept
 * expressions.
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
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.Aggregate;
import com.vallalor.loom.doc.fileformat.v1.AggregateField;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Aggregation;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiler for the Aggregate node: groups its input by the group-by fields and computes the
 * aggregate fields of each group. The output holds the group-by fields, then the aggregates.
 */
public class AggregateCompiler extends OneInOneOutNodeCompiler<AggregateCompiler.InternalStructure>
    implements FieldDependencyGenerator<AggregateCompiler.InternalStructure> {

    /** Percentiles are written PCT followed by the percent, e.g. PCT25. */
    private static final Pattern PERCENTILE_FUNCTION = Pattern.compile("PCT(\\d{1,2})");

    /** One output field of the node: the expression over the input and its compiled form. */
    static class CompiledAggregateField {
        /**
         * For a group-by field the expression is just the column reference; for an aggregate field
         * it is the generated function call.
         */
        final String name;
        final String expression;
        final CompiledExpression compiledExpression;
        final FieldType outputType;

        CompiledAggregateField(String name, String expression, CompiledExpression compiledExpression, FieldType outputType) {
            this.name = name;
            this.expression = expression;
            this.compiledExpression = compiledExpression;
            this.outputType = outputType;
        }
    }

    /**
     * Holds only the fields that compiled, in the node's order. Both lists start empty and are
     * filled by feCompile.
     */
    public static class InternalStructure {
        final String nodeId;
        final List<CompiledAggregateField> dimensions = new ArrayList<>();
        final List<CompiledAggregateField> measures = new ArrayList<>();

        InternalStructure(String nodeId) {
            this.nodeId = nodeId;
        }
    }

    private final ExpressionCompiler fedExprCompiler;

    public AggregateCompiler(ExpressionCompiler fedExprCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(Aggregate.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new AggregateCompiler(fedExprCompiler));
    }

    /**
     * The expression that aggregates a column with one of the aggregate node's functions: the
     * function applied to the column (SUM([Sales])), or for PCTnn the nn-th percentile. A missing
     * function is reported in errors (for the node, when nodeId is given) and gives null.
     */
    public static String generateAggregateExpression(String columnName, String function, String nodeId,
                                                     List<NodePropertyError> errors) {
        // A whitespace-only function counts as missing. The error is filed under /aggregateFields
        // as a whole, not under the field's index.
        if (function == null || function.trim().isEmpty()) {
            errors.add(new NodePropertyError(new TableauErrorCode(1517238273), false, "/aggregateFields", "/aggregateFields", nodeId));
            return null;
        }
        String column = LogicalField.nameToExpression(columnName);
        // Trimming and upper-casing with the root locale make "sum " and "SUM" the same function,
        // whatever the default locale.
        String upperFunction = function.trim().toUpperCase(Locale.ROOT);
        Matcher percentile = PERCENTILE_FUNCTION.matcher(upperFunction);
        // matches needs the whole string, so PCT5 and PCT95 match, while PCT100 or PCT25X fall
        // through as plain function names. For example, PCT25 gives PERCENTILE(column, 0.25),
        // because 25 / 100.0 is 0.25.
        if (percentile.matches()) {
            return String.format("PERCENTILE(%s, %s)", column, Integer.parseInt(percentile.group(1)) / 100.0);
        }
        // Any other function is passed through by name, so an unknown one is only caught when the
        // expression is compiled.
        return String.format("%s(%s)", upperFunction, column);
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        Aggregate aggregate = (Aggregate) node;
        InternalStructure result = new InternalStructure(node.getId());
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId());
        // One type provider over the input types serves every field, so each expression sees the
        // input's columns and not the output fields added below.
        ClosedOperationTypeProvider typeProvider = new ClosedOperationTypeProvider(endpoint, inputTypeEnv);

        // Only the group-by and aggregate fields reach the output.
        for (String inputField : new ArrayList<>(inputTypeEnv.getTypes().keySet())) {
            // The keys are copied before the loop, so the loop does not depend on the key set
            // while types are removed from the output environment.
            outputTypeEnv.removeTypeAndMarkNotPresent(inputField);
        }

        // A null list counts as empty. The index i names the property in errors, e.g.
        // /groupByFields/2.
        List<AggregateField> groupByFields = aggregate.getGroupByFields() == null ? List.of() : aggregate.getGroupByFields();
        for (int i = 0; i < groupByFields.size(); i++) {
            AggregateField field = groupByFields.get(i);
            String property = "/groupByFields/" + i;
            String column = value(field.getColumnName(), parameterScope);
            FieldType inputType = column == null ? null : inputTypeEnv.getType(column);
            // A missing column name also lands here and is reported with a null column.
            if (inputType == null) {
                errors.add(new NoFieldInputException(new TableauErrorCode(1517238274), column, property, node.getId()));
                continue;
            }
            String name = outputName(field, column, parameterScope);
            String expression = LogicalField.nameToExpression(column);
            // A group-by field is a plain column reference, so it is compiled as a scalar and not
            // as an aggregate.
            CompiledExpression compiled = compile(expression, node.getId(), property, typeProvider, ExpressionType.Scalar, errors);
            if (compiled == null) {
                continue;
            }
            // Kept under its own name, the field reuses the input type, field id included.
            // Renamed, it gets a new type linked to the input one as previous field, with no
            // original name and no field id.
            FieldType outputType = name.equals(column) ? inputType
                : inputType.toBuilder().setName(name).setOriginalName(null).setPreviousField(inputType).setFieldId(null).build();
            outputTypeEnv.addNewType(outputType);
            result.dimensions.add(new CompiledAggregateField(name, expression, compiled, outputType));
        }

        List<AggregateField> aggregateFields = aggregate.getAggregateFields() == null ? List.of() : aggregate.getAggregateFields();
        for (int i = 0; i < aggregateFields.size(); i++) {
            AggregateField field = aggregateFields.get(i);
            String property = "/aggregateFields/" + i;
            String column = value(field.getColumnName(), parameterScope);
            // Here the input type is only checked for presence; the output type comes from the
            // compiled aggregate.
            if (column == null || inputTypeEnv.getType(column) == null) {
                errors.add(new NoFieldInputException(new TableauErrorCode(1517238274), column, property, node.getId()));
                continue;
            }
            String expression = generateAggregateExpression(column, value(field.getFunction(), parameterScope), node.getId(), errors);
            if (expression == null) {
                continue;
            }
            // Compiled as an aggregate expression, so the function must aggregate the column
            // rather than give one value per row.
            CompiledExpression compiled = compile(expression, node.getId(), property, typeProvider, ExpressionType.Agg, errors);
            if (compiled == null) {
                continue;
            }
            // The name defaults to the column, so SUM over Sales with no new name outputs a field
            // named Sales.
            String name = outputName(field, column, parameterScope);
            // No previous field and no field id are given, because the aggregate is a new value
            // and not a carried-over column.
            FieldType outputType = new FieldType(name, compiled.getCollation(), compiled.getType(), null, endpoint, null);
            outputTypeEnv.addNewType(outputType);
            result.measures.add(new CompiledAggregateField(name, expression, compiled, outputType));
        }
        return result;
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        // Calculated fields resolve their expressions against the input's fields. This map is
        // passed as is to every one of them.
        Map<String, LogicalField> lookupFields = inputEntity.getFields();
        // Dimensions are added before measures, matching the front end's order. A later field with
        // an existing name replaces the earlier one in this map, but both stay in the aggregation
        // lists.
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        List<LogicalField> dimensions = new ArrayList<>();
        List<LogicalField> measures = new ArrayList<>();
        for (CompiledAggregateField dimension : internalResults.dimensions) {
            // The lookup uses the output name. A renamed dimension therefore finds an input field
            // only when the input has a field of the new name, and the expression check then
            // decides.
            LogicalField inputField = lookupFields.get(dimension.name);
            // A group-by field kept under its own name is the input field itself; a renamed one is
            // computed from it.
            LogicalField field = inputField != null && dimension.expression.equals(inputField.nameAsExpression())
                ? inputField : calculatedField(dimension, lookupFields, internalResults.nodeId);
            dimensions.add(field);
            fields.put(field.getName(), field);
        }
        for (CompiledAggregateField measure : internalResults.measures) {
            LogicalField field = calculatedField(measure, lookupFields, internalResults.nodeId);
            measures.add(field);
            fields.put(field.getName(), field);
        }
        return new CalculatedEntityBuilder()
            .setName(inputEntity.getName())
            .setUnderlyingEntity(inputEntity)
            .setFields(fields)
            .setAggregation(new Aggregation(dimensions, measures))
            .addAssociatedNodeId(internalResults.nodeId)
            .build();
    }

    /**
     * No null check is needed here, because feCompile keeps only fields whose expression compiled.
     */
    @Override
    public Set<String> getFieldDependencies(InternalStructure nodeInfo) {
        Set<String> dependencies = new HashSet<>();
        for (CompiledAggregateField field : nodeInfo.dimensions) {
            dependencies.addAll(field.compiledExpression.getFieldDependencies());
        }
        for (CompiledAggregateField field : nodeInfo.measures) {
            dependencies.addAll(field.compiledExpression.getFieldDependencies());
        }
        return dependencies;
    }

    /**
     * Builds the output field from the compiled expression and the output type's field id. That id
     * is null for measures and for renamed dimensions.
     */
    private static CalculatedField calculatedField(CompiledAggregateField field, Map<String, LogicalField> lookupFields,
                                                   String nodeId) {
        return CalculatedField.builder()
            .setName(field.name)
            .setDatatype(field.compiledExpression.getType().coerceToBasicType().typeStr)
            .setCollation(field.compiledExpression.getCollation())
            .setCompiledExpression(field.compiledExpression)
            .setExpression(field.expression)
            .setLookupFields(lookupFields)
            .setNodeId(nodeId)
            .setFieldId(field.outputType.fieldId)
            .setOriginalNodeId(nodeId)
            .build();
    }

    /**
     * Returns null instead of throwing, so each loop can skip just the failing field and go on.
     */
    private CompiledExpression compile(String expression, String nodeId, String property, ClosedOperationTypeProvider typeProvider,
                                       ExpressionType expressionType, List<NodePropertyError> errors) {
        try {
            return fedExprCompiler.compileExpression(expression, new NodeProperty(nodeId, property), typeProvider,
                expressionType, errors);
        } catch (ExpressionError e) {
            // Its errors are in the list already.
            return null;
        }
    }

    /**
     * A missing or empty new name keeps the input column's name.
     */
    private static String outputName(AggregateField field, String column, ParameterScope parameterScope) {
        String name = value(field.getNewColumnName(), parameterScope);
        return name == null || name.isEmpty() ? column : name;
    }

    /**
     * Reads a parameter through the scope; a missing parameter gives null.
     */
    private static String value(StringParameter parameter, ParameterScope parameterScope) {
        return parameter == null ? null : parameter.getValue(parameterScope);
    }
}

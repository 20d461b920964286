/*
 * Compiles a columns-to-rows node in two phases that share an InternalStructure. feCompile reads
 * the name column, the value column and the pivoted columns from the node, and reports missing
 * names and unknown columns. It then picks one value type, compiles each column's read with a cast
 * where needed, removes the pivoted columns from the output and adds the two new ones. beCompile
 * turns that structure into an unpivot entity with one column-to-row expression per compiled
 * pivoted column.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v2018_3_3.Pivot;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowBinding;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowBindingType;
import com.vallalor.loom.lang.api.logicalmodel.ColumnToRowExpression;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntityBuilder;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.OneInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A compiler for the node that turns columns into rows (Pivot, columns to rows): each input row
 * gives one row per pivoted column, with the column's name in the name column and its value in
 * the value column. The pivoted columns leave the output; the other columns are kept.
 */
public class UnpivotCompiler extends OneInOneOutNodeCompiler<UnpivotCompiler.InternalStructure> {

    /**
     * Filled by feCompile and read by beCompile. When feCompile returns early, both maps stay
     * empty.
     */
    public static class InternalStructure {
        final String nodeId;
        final String nameColumn;
        final String valueColumn;
        /** The pivoted columns, by name, in the node's order. */
        final Map<String, UnpivotCompileColumnUpdates.UnpivotInputColumn> inputColumns = new LinkedHashMap<>();
        /**
         * The name and value columns with their output types, in that order.
         */
        final Map<String, FieldType> newColumns = new LinkedHashMap<>();

        InternalStructure(String nodeId, String nameColumn, String valueColumn) {
            this.nodeId = nodeId;
            this.nameColumn = nameColumn;
            this.valueColumn = valueColumn;
        }
    }

    /**
     * Compiles the read expression of each pivoted column.
     */
    private final ExpressionCompiler fedExprCompiler;

    public UnpivotCompiler(ExpressionCompiler fedExprCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        // Maps the Pivot node class to a creation function that uses only the expression compiler.
        return ImmutableMap.of(Pivot.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new UnpivotCompiler(fedExprCompiler));
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        Pivot pivot = (Pivot) node;
        String nameColumn = value(pivot.getPivotNameColumn(), parameterScope);
        String valueColumn = value(pivot.getPivotValueColumn(), parameterScope);
        // A missing or empty name is reported against its node property, but compiling goes on so
        // unknown pivoted columns are reported too.
        if (nameColumn == null || nameColumn.isEmpty()) {
            errors.add(new NodePropertyError(new TableauErrorCode(1517238279), false, "/pivotNameColumn", "/pivotNameColumn", nameColumn));
        }
        if (valueColumn == null || valueColumn.isEmpty()) {
            errors.add(new NodePropertyError(new TableauErrorCode(1517238279), false, "/pivotValueColumn", "/pivotValueColumn", valueColumn));
        }
        InternalStructure result = new InternalStructure(node.getId(), nameColumn, valueColumn);

        List<FieldType> pivoted = new ArrayList<>();
        // A null list counts as no pivoted columns.
        List<StringParameter> pivotColumns = pivot.getPivotColumns() == null ? List.of() : pivot.getPivotColumns();
        for (int i = 0; i < pivotColumns.size(); i++) {
            String column = value(pivotColumns.get(i), parameterScope);
            // A null name skips the lookup and is reported as an unknown field. The column index
            // is in the property path, e.g. /pivotColumns/2 for the third.
            FieldType type = column == null ? null : inputTypeEnv.getType(column);
            if (type == null) {
                errors.add(new NoFieldInputException(new TableauErrorCode(1517238274), column, "/pivotColumns/" + i, node.getId()));
            } else {
                pivoted.add(type);
            }
        }
        // Returns early with empty maps when nothing can be pivoted or a name is null. An empty
        // but non-null name goes on, having been reported above.
        if (pivoted.isEmpty() || nameColumn == null || valueColumn == null) {
            return result;
        }

        // The value column takes the type all pivoted columns share; numbers of both kinds become
        // real, any other mix string. A column of another type is cast to it.
        TypeRestrictions valueType = valueType(pivoted);
        // There are only two casts: STR when the value type is string, FLOAT otherwise. A column
        // whose type matches is read uncast; for example, with Int and Real columns the value type
        // is real, so the Int column reads as FLOAT([col]) and the Real one as [col].
        String cast = valueType.isSameType(TypeRestrictions.STRING) ? "STR" : "FLOAT";
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId());
        // Column reads are compiled against the input type environment.
        ClosedOperationTypeProvider typeProvider = new ClosedOperationTypeProvider(endpoint, inputTypeEnv);
        String collation = null;
        for (FieldType type : pivoted) {
            String expression = LogicalField.nameToExpression(type.name);
            String read = type.typeRestrictions.isSameType(valueType) ? expression : cast + "(" + expression + ")";
            try {
                // Compile errors go into errors. When compiling throws, the column gets no
                // inputColumns entry and so no row expression in beCompile, yet it still leaves
                // the output below.
                CompiledExpression compiled = fedExprCompiler.compileExpression(read,
                    new NodeProperty(node.getId(), "/pivotColumns"), typeProvider, ExpressionType.Scalar, errors);
                result.inputColumns.put(type.name, new UnpivotCompileColumnUpdates.UnpivotInputColumn(expression, compiled));
            } catch (ExpressionError e) {
                // Its errors are in the list already.
            }
            // The value column keeps the first non-null collation among the pivoted columns.
            collation = collation == null ? type.collation : collation;
            outputTypeEnv.removeTypeAndMarkNotPresent(type.name);
        }
        // The name column is a string with no collation; both new columns are attributed to this
        // node's output endpoint.
        FieldType nameType = new FieldType(nameColumn, null, TypeRestrictions.STRING, null, endpoint, null);
        FieldType valueFieldType = new FieldType(valueColumn, collation, valueType, null, endpoint, null);
        outputTypeEnv.addNewType(nameType);
        outputTypeEnv.addNewType(valueFieldType);
        result.newColumns.put(nameColumn, nameType);
        result.newColumns.put(valueColumn, valueFieldType);
        return result;
    }

    /**
     * Needs a non-empty list, which feCompile's early return ensures. Each type is compared with
     * the first: [Int, Int] keeps Int, [Int, Real] gives real, and [Int, String] gives string.
     */
    private static TypeRestrictions valueType(List<FieldType> pivoted) {
        TypeRestrictions first = pivoted.get(0).typeRestrictions;
        boolean same = true;
        boolean numbers = true;
        for (FieldType type : pivoted) {
            same &= type.typeRestrictions.isSameType(first);
            BasicType basicType = type.typeRestrictions.coerceToBasicType();
            numbers &= basicType == BasicType.Int || basicType == BasicType.Real;
        }
        if (same) {
            return first;
        }
        return numbers ? TypeRestrictions.type("real", null) : TypeRestrictions.STRING;
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        // The input entity's fields, used to look up the collations of the pivoted columns.
        ImmutableMap<String, LogicalField> lookupFields = inputEntity.getFields();
        Map<String, Set<String>> newColumnInputColumns = new LinkedHashMap<>();
        // Only the value column is fed by input columns, namely every compiled pivoted column; the
        // name column has none.
        newColumnInputColumns.put(internalResults.valueColumn, new LinkedHashSet<>(internalResults.inputColumns.keySet()));
        Map<String, String> collations = UnpivotCompilerUtils.buildInputColumnCollationMap(internalResults.newColumns,
            newColumnInputColumns, lookupFields);
        // The underlying entity is built from the input, the compiled column reads and those
        // collations.
        Entity underlying = UnpivotCompilerUtils.buildUnderlyingEntity(inputEntity, internalResults.inputColumns, collations,
            internalResults.nodeId);

        UnpivotEntityBuilder builder = new UnpivotEntityBuilder()
            .setName(inputEntity.getName())
            .setUnderlyingEntity(underlying)
            .addAssociatedNodeId(internalResults.nodeId);
        // Each input row yields one output row per entry here. With [Sales 2024] and [Sales 2025],
        // a row gives two rows: the name column holds the literal "Sales 2024" or "Sales 2025",
        // and the value column holds that column's value, bound by identifier.
        for (Map.Entry<String, UnpivotCompileColumnUpdates.UnpivotInputColumn> column : internalResults.inputColumns.entrySet()) {
            builder.addExpression(new ColumnToRowExpression(ImmutableList.of(
                new ColumnToRowBinding(internalResults.nameColumn, column.getKey(), ColumnToRowBindingType.LiteralExpression),
                new ColumnToRowBinding(internalResults.valueColumn, LogicalField.expressionToName(column.getValue().expr),
                    ColumnToRowBindingType.IdentifierExpression))));
        }
        // Output fields come from the two new columns, with the pivoted column names passed in
        // node order.
        UnpivotCompilerUtils.updateUnpivotBuilderOutputFields(internalResults.nodeId, builder, internalResults.newColumns,
            ImmutableList.copyOf(internalResults.inputColumns.keySet()));
        return builder.build();
    }

    /**
     * A missing parameter reads as null, which feCompile then reports or skips.
     */
    private static String value(StringParameter parameter, ParameterScope parameterScope) {
        return parameter == null ? null : parameter.getValue(parameterScope);
    }
}

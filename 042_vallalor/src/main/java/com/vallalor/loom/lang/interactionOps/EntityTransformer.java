/*
 * Builds the logical-model entity produced by each interaction operation. Every method except
 * addUnion starts a CalculatedEntityBuilder from the given entity, with that entity as its
 * underlying one. It then adds the operation's fields, filter, sort or aggregation and builds the
 * new entity. Expressions go through compile, which turns the input columns into a type
 * environment and runs the flow's ExpressionCompiler. A failing expression surfaces only as the
 * thrown ExpressionError.
 */
package com.vallalor.loom.lang.interactionOps;

import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.lang.api.logicalmodel.Aggregation;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the operations of user interactions and analyzers (a calculated column, a filter, a sort, an
 * aggregation, a column selection, a union) on top of an entity of the logical model. Each operation
 * returns a new calculated entity over the given one; expressions are compiled against the columns
 * of the entity they are put on.
 */
public final class EntityTransformer {
    /**
     * The source recorded on the type restrictions that compile builds for the input columns.
     */
    private static final ISourceInfo SOURCE_INFO = new InteractionOpSourceInfo("EntityTransformer");

    private EntityTransformer() {
    }

    /** Adds (or replaces) a calculated column. */
    public static Entity addColumn(OutputEndpoint endpoint, Entity entity, String name, String expression,
                                   ExpressionCompiler compiler, SemanticRole semanticRole)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        // The calculation is compiled against the input entity's columns, not the builder's, so a
        // replaced column's new expression reads the column's old value.
        CalculatedEntityBuilder builder = new CalculatedEntityBuilder(entity).setUnderlyingEntity(entity);
        builder.addField(name, calculatedField(endpoint, entity.getFields(), name, expression,
                ExpressionType.Scalar, compiler, semanticRole));
        return builder.build();
    }

    /** Replaces a column by its value cast to the given loom type. */
    public static Entity addTypeCastToColumn(OutputEndpoint endpoint, Entity entity, String name, String type,
                                             ExpressionCompiler compiler)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        LogicalField field = entity.getFields().get(name);
        // For example, type "integer" on column Sales builds "INT(" plus the column's expression
        // form plus ")". Because it compiles against the input columns, the cast replaces the
        // column with its own cast value.
        String expression = castFunction(type) + "(" + LogicalField.nameToExpression(name) + ")";
        // The semantic role of the column being replaced is carried over, and a column not in the
        // entity gets none.
        return addColumn(endpoint, entity, name, expression, compiler, field == null ? null : field.getSemanticRole());
    }

    /** Keeps the rows for which the filter holds. */
    public static Entity addFilter(OutputEndpoint endpoint, Entity entity, InteractionFilter filter,
                                   ExpressionCompiler compiler)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        String expression = filter.getExpression();
        // Compiled against the columns of the entity being filtered. The UserFilter keeps both the
        // compiled tree and the original text, with the output node's id and no lookup fields.
        CompiledExpression compiled = compile(endpoint, entity.getFields(), expression, ExpressionType.Scalar, compiler);
        return new CalculatedEntityBuilder(entity).setUnderlyingEntity(entity)
                .addFilter(new UserFilter(endpoint.nodeId, compiled, expression, null))
                .build();
    }

    /** Orders the rows of the entity by the sorts, first sort first. */
    public static Entity addSort(OutputEndpoint endpoint, Entity entity, List<InteractionSort> sorts,
                                 ExpressionCompiler compiler)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        // Builds a fresh builder over the entity and delegates to the builder overload.
        return addSort(endpoint, new CalculatedEntityBuilder(entity).setUnderlyingEntity(entity), sorts, compiler).build();
    }

    /** Sets the order of the rows the builder's entity gives, over the builder's columns. */
    public static CalculatedEntityBuilder addSort(OutputEndpoint endpoint, CalculatedEntityBuilder builder,
                                                  List<InteractionSort> sorts, ExpressionCompiler compiler)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        List<SortOrder> sortOrder = new ArrayList<>();
        // Sorts are compiled in list order, and that order becomes the key order of the result, so
        // the first sort is the primary key.
        for (InteractionSort sort : sorts) {
            // A sort may name a column ("Dimension") instead of giving an expression ("[Dimension]").
            String expression = builder.getFields().containsKey(sort.getExpression())
                    ? LogicalField.nameToExpression(sort.getExpression()) : sort.getExpression();
            // Compiled against the builder's current fields, so a sort can use a column added to
            // the same builder before this call.
            CompiledExpression compiled = compile(endpoint, builder.getFields(), expression,
                    ExpressionType.Scalar, compiler);
            sortOrder.add(new SortOrder(expression, compiled, sort.isAscending()));
        }
        // The order set here is what EntityTransformHelpers.findOrder returns for this entity and
        // for non-aggregated entities built over it.
        return builder.setSortOrder(sortOrder);
    }

    /**
     * Groups the rows by the dimensions and computes the measures per group; both maps go from the
     * output column name to its expression. The result has the dimension columns, then the measures.
     */
    public static Entity addAggregation(OutputEndpoint endpoint, Entity entity, ExpressionCompiler compiler,
                                        Map<String, String> dimensions, Map<String, String> measures)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        List<CalculatedField> dimensionFields = new ArrayList<>();
        List<CalculatedField> measureFields = new ArrayList<>();
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        // Dimensions compile as scalar expressions and measures as aggregates, both against the
        // input columns. The iteration order of the given maps fixes the column order of the
        // result.
        for (Map.Entry<String, String> dimension : dimensions.entrySet()) {
            CalculatedField field = calculatedField(endpoint, entity.getFields(), dimension.getKey(),
                    dimension.getValue(), ExpressionType.Scalar, compiler, null);
            dimensionFields.add(field);
            fields.put(field.getName(), field);
        }
        for (Map.Entry<String, String> measure : measures.entrySet()) {
            CalculatedField field = calculatedField(endpoint, entity.getFields(), measure.getKey(),
                    measure.getValue(), ExpressionType.Agg, compiler, null);
            measureFields.add(field);
            fields.put(field.getName(), field);
        }
        // The result's columns are set to just the dimensions and measures, so input columns named
        // in neither map are not among them.
        return new CalculatedEntityBuilder(entity).setUnderlyingEntity(entity)
                .setFields(fields)
                .setAggregation(new Aggregation(dimensionFields, measureFields))
                .build();
    }

    /** Keeps only the named columns, in the given order. */
    public static Entity selectColumns(OutputEndpoint endpoint, Entity entity, List<String> columns,
                                       ExpressionCompiler compiler)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        for (String column : columns) {
            LogicalField field = entity.getFields().get(column);
            // A name not in the entity fails the whole selection. A name listed twice keeps one
            // column at its first position, because LinkedHashMap leaves an existing key where it
            // is.
            if (field == null) {
                throw new IllegalArgumentException("No column " + column + " in " + entity.getName());
            }
            fields.put(column, field);
        }
        // The kept fields are the entity's own field objects, reused as they are.
        return new CalculatedEntityBuilder(entity).setUnderlyingEntity(entity).setFields(fields).build();
    }

    /** The rows of all entities, matched by column name; the columns are those of the first one. */
    public static Entity addUnion(OutputEndpoint endpoint, Entity[] entities) {
        UnionEntityBuilder builder = new UnionEntityBuilder(endpoint.nodeId);
        for (Entity entity : entities) {
            builder.addEntity(entity);
        }
        // Precondition: at least one entity, since the output columns come from entities[0] only.
        // Columns that the other entities have beyond those are not added as outputs.
        entities[0].getFields().forEach(builder::addOutputField);
        return builder.build();
    }

    private static CalculatedField calculatedField(OutputEndpoint endpoint, Map<String, LogicalField> inputFields,
                                                   String name, String expression, ExpressionType expressionType,
                                                   ExpressionCompiler compiler, SemanticRole semanticRole)
            throws ExpressionError {
        // The resulting field takes its datatype and collation from the compiled expression and is
        // flagged as generated.
        CompiledExpression compiled = compile(endpoint, inputFields, expression, expressionType, compiler);
        return CalculatedField.builder()
                .setName(name)
                .setDatatype(compiled.getTypeStr())
                .setCollation(compiled.getCollation())
                .setCompiledExpression(compiled)
                .setExpression(expression)
                .setSemanticRole(semanticRole)
                .setIsGenerated(true)
                .build();
    }

    private static CompiledExpression compile(OutputEndpoint endpoint, Map<String, LogicalField> inputFields,
                                              String expression, ExpressionType expressionType,
                                              ExpressionCompiler compiler) throws ExpressionError {
        Map<String, FieldType> types = new HashMap<>();
        // Each input column becomes a FieldType with its collation and a type restriction on its
        // declared datatype, tagged with SOURCE_INFO and the endpoint.
        for (Map.Entry<String, LogicalField> field : inputFields.entrySet()) {
            types.put(field.getKey(), new FieldType(field.getKey(), field.getValue().getCollation(),
                    TypeRestrictions.type(field.getValue().getDatatype(), SOURCE_INFO), null, endpoint, null));
        }
        // The environment holds only these column types, with two empty sets and no parent
        // environment.
        TypeEnvironment environment = new TypeEnvironment(true, types, new HashSet<>(), new HashSet<>(), (TypeEnvironment) null);
        // Errors go to a list created here and then dropped, so callers learn of a failure only
        // through the thrown ExpressionError.
        return compiler.compileExpression(expression, new NodeProperty(endpoint.nodeId, "/expression"),
                new ClosedOperationTypeProvider(endpoint, environment), expressionType, new ArrayList<>());
    }

    private static String castFunction(String type) {
        // Maps a loom type name to its cast function, and any other name, such as "string", falls
        // to STR. A null type throws NullPointerException at the switch.
        switch (type) {
            case "integer":
                return "INT";
            case "real":
                return "FLOAT";
            case "date":
                return "DATE";
            case "datetime":
                return "DATETIME";
            default:
                return "STR";
        }
    }
}

/*
 * Builds sort orders for binner result entities in three ways. The domain and frequency sorts turn
 * tuple column definitions into InteractionSort lists and apply them through
 * EntityTransformer.addSort under one shared endpoint. The frequency variant puts per-column null
 * tests first, then the frequency column, then the columns themselves as tie-breakers. The
 * selection variant builds a new entity instead: it counts rows per dimension value in two
 * entities, left-joins the filtered counts onto the base counts, and sets a compiled three-key
 * sort order directly on the result. getNullsFirstExpression is the compiled counterpart of the
 * textual null test and supplies the first key of that last sort.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedFieldBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.Relationship;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;
import com.vallalor.loom.lang.expressions.EnvironmentTypeProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionSort;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BinnerSortHelpers
{
    /**
     * Endpoint handed to EntityTransformer.addSort by both the domain and the frequency sort; the
     * selection sort takes its endpoint as a parameter instead.
     */
    private static final OutputEndpoint ENDPOINT = OutputEndpoint.of("createDomainSortOrder");

    /**
     * Field names given to the two aggregations in createFrequencySortOrderWithSelection; the Base
     * and Brushed prefixes keep the dimension and measure names of the two joined sides distinct.
     */
    private static final String BASE_DIMENSION_NAME = "BaseDimension";
    private static String BASE_MEASURE_NAME = "BaseMeasure";
    private static String BRUSHED_DIMENSION_NAME = "BrushedDimension";
    private static String BRUSHED_MEASURE_NAME = "BrushedMeasure";

    /**
     * Sorts the entity by the column expressions alone, in the order of columnElements, so the
     * first element is the primary key. Each column's direction comes from createInteractiveSorts,
     * and compile errors from EntityTransformer.addSort propagate unchanged. An empty
     * columnElements list gives an empty sort list.
     */
    public static CalculatedEntityBuilder createDomainSortOrder(
            CalculatedEntityBuilder entityToSort,
            List<TupleColumnMemberDef> columnElements,
            boolean ascending,
            ExpressionCompiler compiler)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError
    {
        List<InteractionSort> sorts = createInteractiveSorts(columnElements, ascending);
        return EntityTransformer.addSort(ENDPOINT, entityToSort, sorts, compiler);
    }

    /**
     * Orders rows first by the null tests, so rows with null column values come first, then by
     * frequencyColumn in the requested direction, then by the column expressions as tie-breakers.
     * For two columns A and B the keys are, in priority order: null test of A, null test of B,
     * frequency, A, B.
     */
    public static CalculatedEntityBuilder createFrequencySortOrder(
            CalculatedEntityBuilder entityToSort,
            String frequencyColumn,
            List<TupleColumnMemberDef> columnElements,
            boolean ascending,
            ExpressionCompiler compiler)
            throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError
    {
        ArrayList<InteractionSort> sorts = new ArrayList();
        // The null tests are added before anything else so they outrank every later key; placed
        // after the frequency key they would only break ties.
        List<InteractionSort> nullsFirstCalcs = createNullCalcSorts(columnElements);
        sorts.addAll(nullsFirstCalcs);
        // The frequency key takes ascending as given, whereas the column keys added next combine
        // it with each column's own flag.
        InteractionSort interactionSort = new InteractionSort(LogicalField.nameToExpression(frequencyColumn), ascending);
        sorts.add(interactionSort);
        sorts.addAll(createInteractiveSorts(columnElements, ascending));
        return EntityTransformer.addSort(ENDPOINT, entityToSort, sorts, compiler);
    }

    /**
     * Textual null test for one expression: a null value maps to 0 and anything else to 1, so an
     * ascending sort on it lists nulls first. For expression X it returns "IF ISNULL( X) THEN 0
     * ELSE 1 END".
     */
    private static String getNullCalcString(String expression) {
        return "IF ISNULL( " + expression + ") THEN 0 ELSE 1 END";
    }

    /**
     * Returns one ascending null-test sort per column, in column order, as an immutable list; each
     * test wraps the column's raw expression text.
     */
    private static List<InteractionSort> createNullCalcSorts(List<TupleColumnMemberDef> columnElements) {
        Function<TupleColumnMemberDef, InteractionSort> toInteractiveSort =

                (TupleColumnMemberDef columnElement) -> new InteractionSort(getNullCalcString(columnElement.expression), true);
        Stream<InteractionSort> stream = columnElements.stream().<InteractionSort>map(toInteractiveSort);
        return ImmutableList.copyOf(stream.iterator());
    }

    /**
     * Compiled form of the null test for a single field, for callers that need a ready compiled
     * expression instead of text to compile. The case node gets four children in order: the
     * boolean literal true, ISNULL over the field identifier typed with fieldType, and then the
     * integer literals 0 and 1, matching the 0/1 layout of getNullCalcString. The returned
     * SortOrder carries the plain field-name expression as its text, the case as its compiled
     * expression, and is always ascending.
     */
    public static SortOrder getNullsFirstExpression(String fieldName, String fieldType) {
        CompiledCaseExpression expressionType = new CompiledCaseExpression();
        CompiledLiteralExpression literalExpr = new CompiledLiteralExpression(LiteralTypeProvider.BOOLEAN, DataTypeEncodingsEnum.BOOLEAN, "true");
        expressionType.addChildExpression(literalExpr);
        CompiledFuncallExpression nullExpr = new CompiledFuncallExpression();
        nullExpr.setFunction("ISNULL");
        nullExpr.setShape(ShapeTypeEnum.SCALAR);
        CompiledExpression fieldExpression = LogicalModelCompilerHelpers.createIdentifier(fieldName, fieldType);
        nullExpr.addChildExpression(fieldExpression);
        expressionType.addChildExpression(nullExpr);
        // The variable names follow the branch each literal fills: 0 when ISNULL holds, 1
        // otherwise.
        CompiledLiteralExpression trueExpression = new CompiledLiteralExpression(LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, "0");
        CompiledLiteralExpression falseExpression = new CompiledLiteralExpression(LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, "1");
        expressionType.addChildExpression(trueExpression);
        expressionType.addChildExpression(falseExpression);
        return new SortOrder(LogicalField.nameToExpression(fieldName), expressionType, true);
    }

    /**
     * Builds a calculated entity with one row per value of the first dimension, pairing each
     * unfiltered dimension value with its row count under all filters. colName is the first value
     * of dimensions; an empty map makes iterator().next() throw NoSuchElementException, and any
     * further entries are ignored. The result sorts null dimension first, then by unfiltered
     * count, then by dimension value, the last two in the props.ascending direction.
     */
    public static CalculatedEntityBuilder createFrequencySortOrderWithSelection(
            @Nonnull Entity entityWithAllFilters,
            @Nullable Entity entity,
            Map<String, String> dimensions,
            List<TupleColumnMemberDef> columnElements,
            BinnerProperties props,
            ExpressionCompiler expressionCompiler,
            OutputEndpoint endpoint)
            throws ExpressionException
    {
        Entity baseEntity = entity;
        // Base side: COUNT(1) per value of colName over entity, which counts every value present
        // before the extra filters.
        Map<String, String> baseMeasures  = ImmutableMap.of(
                BASE_MEASURE_NAME,
                "COUNT(1)");
        String colName = dimensions.values().iterator().next();
        Map<String, String> baseDimensions = (ImmutableMap.of(BASE_DIMENSION_NAME ,colName));
        Entity aggregationEntityBase = EntityTransformer.addAggregation(endpoint,
                baseEntity,
                expressionCompiler,
                baseDimensions,
                baseMeasures);

        // Brushed side: the same grouping and count over entityWithAllFilters, so these counts
        // reflect the filters.
        Map<String, String> brushedMeasures  = ImmutableMap.of(
                BRUSHED_MEASURE_NAME,
                "COUNT(1)");
        Map<String, String> brushedDimensions = (
                ImmutableMap.of(BRUSHED_DIMENSION_NAME ,colName));
        Entity aggregationEntityBrushed = EntityTransformer.addAggregation(endpoint,
                entityWithAllFilters,
                expressionCompiler,
                brushedDimensions,
                brushedMeasures);

        // Only the base dimension is exposed directly; the brushed columns come in through the
        // join below.
        HashMap<String, LogicalField> resultFields = new HashMap();
        resultFields.put(BASE_DIMENSION_NAME, aggregationEntityBase.getFields().get(BASE_DIMENSION_NAME));

        // A left join on BaseDimension = BrushedDimension keeps every base value; where no
        // filtered rows exist, the brushed measure is null. Example: base counts A:5 and B:3 with
        // filtered count A:1 give row A with 1 and row B with null.
        Relationship.Condition condition = new Relationship.Condition(
                BASE_DIMENSION_NAME,
                BRUSHED_DIMENSION_NAME,
                ConditionType.cEq);
        Relationship relationship = new Relationship(aggregationEntityBrushed, ImmutableList.of(condition));
        Join join = new Join(relationship, JoinType.LeftJoin);
        // The joined entity takes its name and row limit from entityWithAllFilters, while the base
        // aggregation is its root.
        JoinedEntityBuilder joinedEntityBuilder = new JoinedEntityBuilder(
                entityWithAllFilters.getName(),
                resultFields,
                aggregationEntityBase,
                ImmutableList.of(),
                true,
                ImmutableList.of(),
                entityWithAllFilters.getRowLimit(),
                ImmutableList.of());
        joinedEntityBuilder.addJoinAssumeNoNameCollisions(join, endpoint.nodeId);
        JoinedEntity joinedEntity = joinedEntityBuilder.build();
        CalculatedEntityBuilder calcEntityBuilder = new CalculatedEntityBuilder(joinedEntity);
        // Both calculated fields below are compiled against this closed type provider, built over
        // a fresh TypeEnvironment, and share one node property.
        EnvironmentTypeProvider environmentTypeProvider = new ClosedOperationTypeProvider(
                endpoint,
                new TypeEnvironment(true, (TypeEnvironment)null));
        String dimensionExpression = LogicalField.nameToExpression(BASE_DIMENSION_NAME);
        NodeProperty nodeProperty = new NodeProperty("BinnerExpressionNode", "/expression");
        CompiledExpression compiledDimensionExpression = expressionCompiler.compileExpression(
                dimensionExpression,
                nodeProperty,
                environmentTypeProvider,
                ExpressionType.Scalar,
                new ArrayList());
        String dimensionDataType =  aggregationEntityBase.getFields().get(BASE_DIMENSION_NAME).getDatatype();
        // Exposes the base dimension as Dimension with the base field's datatype; it is marked as
        // possibly null because the dimension can contain a null group.
        LogicalField dimensionField = CalculatedField.builder()
                .setContainsNulls(true)
                .setCalculationType(CalculationType.materialize)
                .setCompiledExpression(compiledDimensionExpression)
                .setDatatype(dimensionDataType)
                .setExpression(dimensionExpression)
                .setLookupFields(joinedEntity.getFields())
                .setName("Dimension").build();
        calcEntityBuilder.addField("Dimension", dimensionField);

        String measureExpression = LogicalField.nameToExpression(BRUSHED_MEASURE_NAME);
        CompiledExpression compiledMeasureExpression = expressionCompiler.compileExpression(
                measureExpression,
                nodeProperty,
                environmentTypeProvider,
                ExpressionType.Scalar,
                new ArrayList());
        String measureDataType =  aggregationEntityBrushed.getFields().get(BRUSHED_MEASURE_NAME).getDatatype();
        // Exposes the filtered count as Measure; it is null for dimension values that have no
        // filtered rows, because of the left join.
        LogicalField measureField = CalculatedField.builder()
                .setContainsNulls(true)
                .setCalculationType(CalculationType.materialize)
                .setCompiledExpression(compiledMeasureExpression)
                .setDatatype(measureDataType)
                .setExpression(measureExpression)
                .setLookupFields(joinedEntity.getFields())
                .setName("Measure").build();
        calcEntityBuilder.addField("Measure", measureField);
        // Sort keys in priority order: null dimension first, then the unfiltered BaseMeasure
        // count, then the dimension value. Because the order uses the base count, it does not
        // depend on the filtered Measure.
        SortOrder sortOrderNull = BinnerSortHelpers.getNullsFirstExpression(BASE_DIMENSION_NAME, dimensionDataType);
        String sortExpressionMeasure = LogicalField.nameToExpression(BASE_MEASURE_NAME);
        // The identifier is typed from the base aggregation's BaseMeasure field.
        CompiledExpression compiledSortExpressionMeasure =
                LogicalModelCompilerHelpers.createIdentifier(BASE_MEASURE_NAME,
                        aggregationEntityBase.getFields().get(BASE_MEASURE_NAME).getDatatype());
        SortOrder sortOrderFrequency = new SortOrder(
                sortExpressionMeasure,
                compiledSortExpressionMeasure,
                props.ascending);
        String sortExpressionDimension = LogicalField.nameToExpression(BASE_DIMENSION_NAME);
        CompiledExpression compiledSortExpressionDimension =
                LogicalModelCompilerHelpers.createIdentifier(BASE_DIMENSION_NAME, dimensionDataType);
        SortOrder sortOrderDimension = new SortOrder(
                sortExpressionDimension,
                compiledSortExpressionDimension,
                props.ascending);
        calcEntityBuilder.setSortOrder(ImmutableList.of(sortOrderNull, sortOrderFrequency, sortOrderDimension));
        return calcEntityBuilder;
    }

    /**
     * Maps each column to a sort on its raw expression whose direction is true exactly when
     * ascending equals the column's own flag, so ascending=false reverses every column. Example:
     * ascending=false with column flag false gives true; with column flag true it gives false.
     */
    private static List<InteractionSort> createInteractiveSorts(List<TupleColumnMemberDef> columnElements, boolean ascending) {
        Function<TupleColumnMemberDef, InteractionSort> toInteractiveSort =
                (TupleColumnMemberDef columnElement) ->
                        new InteractionSort(columnElement.expression, ascending == columnElement.ascending);
        Stream<InteractionSort> stream = columnElements.stream().<InteractionSort>map(toInteractiveSort);
        return ImmutableList.copyOf(stream.iterator());
    }
}

/*
 * Builds the logical query for defined-interval binning. The entity is first narrowed by an
 * optional range filter. It then gets a temporary calculated column that maps each row's value to
 * a code: -3 for null, -2 below the first boundary, -1 above the last, or a bin index starting at
 * 0. Finally the entity is grouped on that code with a row count and a distinct count. The code
 * expression is an if/else-if chain whose clauses are tried in order, so each range clause needs
 * only its upper bound; boolean columns use equality clauses instead.
 */
package com.vallalor.loom.analyzers.queryBinners.definedInterval;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.baseBinners.RangeFilterHelper;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressionBuilders.FilterExpressionBuilder;
import com.vallalor.loom.lang.expressionBuilders.FilterExpressionComparators;
import com.vallalor.loom.lang.expressionBuilders.ValueMapBuilder;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DefinedIntervalQueryGenerator {
    /**
     * The sentinels are negative so they cannot clash with bin indices, which start at 0.
     * DefinedIntervalBinner.update switches on these same values.
     */
    public static final int NULL_VAL = -3;
    public static final int BELOW_RANGE = -2;
    public static final int ABOVE_RANGE = -1;
    public static final String NULL_VAL_STRING = Integer.toString(NULL_VAL);
    public static final String BELOW_RANGE_STRING = Integer.toString(BELOW_RANGE);
    public static final String ABOVE_RANGE_STRING = Integer.toString(ABOVE_RANGE);
    public static final String DISTINCT_COUNT_NAME = "DistinctCnt";

    public static final String DISTINCT_COUNT_PATTERN = "COUNTD(%s)";
    /**
     * A random UUID suffix, fixed once per class load, makes a match with an existing column name
     * of the entity unlikely.
     */
    public static final String AGG_EXPR_TEMP_COL_NAME = "TempName" + UUID.randomUUID().toString();

    /**
     * The range filter is applied before the code column and the grouping, so rows outside
     * rangeRestriction never reach any count, including the below-range and above-range codes.
     */
    public static Entity createIntervalMappedEntity(DefinedBinIntervals binIntervals,
                                                    Entity entity,
                                                    String columnName,
                                                    BasicType basicType,
                                                    AnalysisRange rangeRestriction,
                                                    ExpressionCompiler expressionCompiler) throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {

        // Wraps existing entity with filter if any range restriction is specified
        Entity rangeRestrictedEntity = RangeFilterHelper.wrapWithRangeFilter(entity, columnName, basicType.expressionConverter, rangeRestriction, true, expressionCompiler);

        // Creates expression for groupby on restricted range
        String aggCalc = createGroupbyExpression(
                columnName,
                basicType,
                binIntervals);

        // Wrap restricted range with aggregation on given expression for bins
        Entity entityWithAgg = addIntervalAggregation(rangeRestrictedEntity, aggCalc, expressionCompiler);

        return entityWithAgg;
    }

    /**
     * Aggregation gets domain value, row count, and distinct count.
     */
    protected static Entity addIntervalAggregation(Entity entity, String intervalCalc, ExpressionCompiler expressionCompiler) throws ConflictingParameterTypes, ConflictingExpressionType, ExpressionError {

        // Creates a calculation using interval calc
        OutputEndpoint endpoint = OutputEndpoint.of("InternalBinningIntervalAgg");
        // The code column and the grouping below share one endpoint. The column must exist before
        // the aggregation can refer to it by name.
        Entity entityWithColumn = EntityTransformer.addColumn(endpoint, entity, AGG_EXPR_TEMP_COL_NAME, intervalCalc, expressionCompiler, null);
        // Aggregates Count and Distinct Count on interval number calculation
        String nameAsExpression = LogicalField.nameToExpression(AGG_EXPR_TEMP_COL_NAME);
        // Dimension, Measure and DistinctCnt are the names DefinedIntervalBinner.update reads
        // back. COUNT(1) gives the rows per code, and the distinct count is taken over the code
        // column itself.
        Map<String, String> dimensions = ImmutableMap.of("Dimension", nameAsExpression);
        Map<String, String> measures = ImmutableMap.of("Measure", String.format("COUNT(1)"),
                DISTINCT_COUNT_NAME, String.format(DISTINCT_COUNT_PATTERN, nameAsExpression));
        try {
            Entity aggregationEntity = EntityTransformer.addAggregation(endpoint, entityWithColumn, expressionCompiler, dimensions, measures);
            CalculatedEntityBuilder builder = CalculatedEntity.assureCalculatedBuilder(aggregationEntity);
            return builder.build();
        } catch (ExpressionException loomException) {
            // Only errors from the aggregation step are wrapped here.
            throw new LoomRuntimeException(new TableauErrorCode(1872595120), loomException);
        }
    }

    /**
     * Trace with boundaries [0, 10, 20], first start inclusive and last end exclusive: if null
     * then -3, else if < 0 then -2, else if < 10 then 0, else if < 20 then 1, else -1. A value of
     * 10 fails < 10 and lands in bin 1. A value of 20 falls to -1 unless the last end is
     * inclusive, which turns the final test into <= 20.
     */
    static String createGroupbyExpression(String columnName,
                                          BasicType basicType,
                                          DefinedBinIntervals definedBinIntervals) {
        ValueMapBuilder valueMapBuilder = new ValueMapBuilder();
        List<Object> binIntervals = definedBinIntervals.getBinIntervals();
        final int numBinIntervals = binIntervals.size();


        // Null clause
        addNullClause(columnName, valueMapBuilder);
        // Boolean columns get their own expression from a fresh builder, so the null clause just
        // added here is not part of it.
        if (basicType == BasicType.Bool) {
            return createBooleanGroupbyExpression(columnName, basicType, definedBinIntervals);
        }
        // First clause
        if (!binIntervals.isEmpty()) {
            // An inclusive first start uses <, so a value equal to the first boundary falls into
            // bin 0; otherwise <= sends that value to below range.
            addBelowRangeClause(columnName, basicType, binIntervals.get(0), definedBinIntervals.isStartValueOfFirstBinInclusive(), valueMapBuilder);
        }

        // Middle clauses
        int currIndex = 1;
        // Boundaries 1 to n-2 each close bin currIndex-1 with a strict < test. The lower bound
        // comes from the earlier clauses, so the list must be in ascending order for the bins to
        // be contiguous.
        for (; currIndex < numBinIntervals - 1; currIndex++) {
            Object currVal = binIntervals.get(currIndex);
            addRangeClause(columnName, basicType, valueMapBuilder, currVal, false, currIndex-1);
        }

        // Add last one - this has special logic to deal with the case where the last one is included
        if (!binIntervals.isEmpty()) {
            // When n >= 2 the loop leaves currIndex at n-1, so this clause closes bin n-2 with the
            // last boundary. A one-element list leaves currIndex at 1, and get(1) throws
            // IndexOutOfBoundsException.
            Object lastValue = binIntervals.get(currIndex);
            addRangeClause(columnName, basicType, valueMapBuilder, lastValue, definedBinIntervals.isEndValueOfLastBinInclusive(), currIndex-1);
        }

        // Else clause
        valueMapBuilder.elseClause(ABOVE_RANGE_STRING);

        valueMapBuilder.end();
        // With an empty list only the null and else clauses remain, so every non-null value maps
        // to -1.
        return valueMapBuilder.toString();
    }

    /**
     * Each element except the last gets an equality clause whose code is its index, matching the
     * indices 0 to n-2 that the binner reports. A value equal only to the last element falls
     * through to -1.
     */
    static String createBooleanGroupbyExpression(String columnName,
                                                 BasicType basicType,
                                                 DefinedBinIntervals definedBinIntervals) {

        ValueMapBuilder valueMapBuilder = new ValueMapBuilder();
        List<Object> binIntervals = definedBinIntervals.getBinIntervals();
        final int numBinIntervals = binIntervals.size();

        // Null clause
        addNullClause(columnName, valueMapBuilder);

        // Middle clauses
        int currIndex = 0;
        for (; currIndex < numBinIntervals - 1; currIndex++) {
            Object currVal = binIntervals.get(currIndex);
            FilterExpressionBuilder expression = new FilterExpressionBuilder();
            String nextValExpression = basicType.convertToExpression(currVal);
            expression.addFieldValueComparison(columnName, FilterExpressionComparators.equals, nextValExpression);
            valueMapBuilder.elseIf(expression.toString(), Integer.toString(currIndex));
        }

        // Else clause
        valueMapBuilder.elseClause(ABOVE_RANGE_STRING);

        valueMapBuilder.end();
        return valueMapBuilder.toString();

    }

    static void addNullClause(String columnName, ValueMapBuilder valueMapBuilder) {
        FilterExpressionBuilder nullExpression = new FilterExpressionBuilder();
        nullExpression.addFieldValueComparison(columnName, FilterExpressionComparators.equals, null);
        // startIf opens the chain, so this must run before any elseIf clause is added.
        valueMapBuilder.startIf(nullExpression.toString(), NULL_VAL_STRING);
    }

    static void addBelowRangeClause(String columnName, BasicType basicType, Object bottomOfRange, boolean isBottomInclusive, ValueMapBuilder valueMapBuilder) {
        FilterExpressionBuilder belowRangeExpression = new FilterExpressionBuilder();
        String valueExpression = basicType.convertToExpression(bottomOfRange);
        FilterExpressionComparators belowRangeComparator = isBottomInclusive ? FilterExpressionComparators.lessThan : FilterExpressionComparators.lessThanOrEqual;
        belowRangeExpression.addFieldValueComparison(columnName, belowRangeComparator, valueExpression);
        valueMapBuilder.elseIf(belowRangeExpression.toString(), BELOW_RANGE_STRING);
    }

    static void addRangeClause(String columnName, BasicType basicType, ValueMapBuilder valueMapBuilder, Object nextVal, boolean isInclusive, int nextGroupId) {
        FilterExpressionBuilder expression = new FilterExpressionBuilder();
        String nextValExpression = basicType.convertToExpression(nextVal);
        // An inclusive end uses <=, so the boundary value itself falls in this bin. Only the
        // clause for the last boundary can pass true.
        FilterExpressionComparators belowRangeComparator = !isInclusive ? FilterExpressionComparators.lessThan : FilterExpressionComparators.lessThanOrEqual;
        expression.addFieldValueComparison(columnName, belowRangeComparator, nextValExpression);
        valueMapBuilder.elseIf(expression.toString(), Integer.toString(nextGroupId));
    }

}

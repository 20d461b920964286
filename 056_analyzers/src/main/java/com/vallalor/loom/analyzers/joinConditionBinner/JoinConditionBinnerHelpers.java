/*
 * Builds the tuple column definitions for one side of a join, then derives filtered, searched and
 * sorted entities from them for join-condition binning. createColumnElements maps each join column
 * expression to an output field and appends the current output field last; the missing and matched
 * filters compare that last member against a presence value, and the search filter covers the
 * members before it. createModelWithSearchAndSort is the main path: it removes rows missing on
 * this side, applies the optional matched and text-search filter, then applies the requested sort
 * order. Checked exceptions from filter compilation are rethrown there as RuntimeException.
 */
package com.vallalor.loom.analyzers.joinConditionBinner;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.FieldLookup;
import com.vallalor.loom.analyzers.baseBinners.BinnerSortHelpers;
import com.vallalor.loom.analyzers.baseBinners.JoinConditionAnalysisBinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.SearchFilterHelpers;
import com.vallalor.loom.analyzers.baseBinners.SearchType;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.vallalor.loom.lang.api.OutputField;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MappedField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressionBuilders.FilterExpressionBuilder;
import com.vallalor.loom.lang.expressionBuilders.FilterExpressionComparators;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionExpressionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class JoinConditionBinnerHelpers {
    /**
     * For the left side the name is looked up directly as a post-transform name. For the right
     * side the schema is first scanned for a column whose originalName matches, so a renamed
     * right-side column is still found, with the post-transform lookup as fallback. May return
     * null, as annotated.
     */
    @Nullable
    public static OutputField getOutputFieldByJoinPreTransformName(
        FieldLookup fieldLookup,
        String preTransformColumnName,
        boolean isLeft)
    {
        if (isLeft) {
            return fieldLookup.getOutputFieldByPostTransformName(preTransformColumnName);
        }

        // The first schema column with a matching originalName wins; a null originalName never
        // matches, because equals is called on the argument.
        for (OutputField f : fieldLookup.getSchema().columnSchema) {
            if (preTransformColumnName.equals(f.originalName)) {
                return f;
            }
        }
        return fieldLookup.getOutputFieldByPostTransformName(preTransformColumnName);
    }

    /**
     * Result order is one member per join column that resolves to an output field, in input order,
     * followed by the current output field if present; unresolved join columns are skipped. A join
     * column takes its direction from columnsToSort only when that list's size equals the join
     * column count, pairing by index; otherwise the shared ascending flag applies. For example,
     * three join columns and two sort entries all use ascending.
     */
    public static List<TupleColumnMemberDef> createColumnElements(
        Boolean ascending,
        List<String> joinColumnNameExpressions,
        FieldLookup fieldLookup,
        List<ColumnToSort> columnsToSort,
        String inputNamespace)
    {
        ImmutableList.Builder<TupleColumnMemberDef> tupleColumnDefs = ImmutableList.builder();
        for (int i = 0; i < joinColumnNameExpressions.size(); i++)
        {
            String joinColumnNameExpression = joinColumnNameExpressions.get(i);

            // Convert the pre-transformed expression into a name, look up its output field
            // and set the column from that field; the two join sides may use different column names
            String joinColumnName = LogicalField.expressionToName(joinColumnNameExpression);
            // Only the exact string "Left" takes the left-side lookup; any other namespace is
            // handled as the right side.
            OutputField outputField = getOutputFieldByJoinPreTransformName(fieldLookup, joinColumnName, inputNamespace.equals("Left"));
            if (outputField != null) {
                tupleColumnDefs.add(new TupleColumnMemberDef(
                    BasicType.fromType(outputField.datatype),
                    columnsToSort.size() == joinColumnNameExpressions.size() ? columnsToSort.get(i).getIsAscending() : ascending,
                    outputField.collation,
                    LogicalField.nameToExpression(outputField.name)));
            }
        }

        // Appended last with the shared ascending flag; the filter helpers below treat this last
        // member as the presence column.
        OutputField exprOutputField = fieldLookup.getCurrentOutputField();
        if (exprOutputField != null) {
            tupleColumnDefs.add(new TupleColumnMemberDef(
                BasicType.fromType(exprOutputField.datatype),
                ascending,
                exprOutputField.collation,
                LogicalField.nameToExpression(exprOutputField.name)));
        }
        return tupleColumnDefs.build();
    }

    /**
     * Adds an equality test of the last tuple column against presentOnlyThisSideValue only when
     * filterOutMatched is set; otherwise the builder comes back unchanged. The list must be
     * non-empty when the flag is set.
     */
    public static FilterExpressionBuilder createMatchedFilterStatement(
        FilterExpressionBuilder builder,
        JoinConditionAnalysisBinnerProperties conditionProps,
        List<TupleColumnMemberDef> tupleExpressions,
        int presentOnlyThisSideValue)
    {
        if (conditionProps.filterOutMatched) {
            builder.addExpressionValueComparisonNullSafe(
                tupleExpressions.get(tupleExpressions.size()-1).expression,
                FilterExpressionComparators.equals, Integer.toString(presentOnlyThisSideValue));
        }
        return builder;
    }

    /**
     * Always adds the test, so rows whose presence value equals notPresentThisSideValue are
     * dropped. An empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    public static FilterExpressionBuilder createMissingFilterStatement(
        FilterExpressionBuilder builder,
        List<TupleColumnMemberDef> tupleExpressions,
        int notPresentThisSideValue)
    {
        // Filter on the last tuple column, which carries the presence value
        builder.addExpressionValueComparisonNullSafe(
            tupleExpressions.get(tupleExpressions.size()-1).expression,
            FilterExpressionComparators.notEquals, Integer.toString(notPresentThisSideValue));
        return builder;
    }

    /**
     * Adds nothing for an empty searchText. Otherwise it opens a scope holding one search test per
     * tuple column except the last, joined by OR, or by AND for NOT_CONTAINS so the text must be
     * absent from every column. The leading AND appears only when filterOutMatched is set, because
     * only then has createMatchedFilterStatement already written a clause to join to.
     */
    public static FilterExpressionBuilder createSearchFilterStatement(FilterExpressionBuilder builder,
        JoinConditionAnalysisBinnerProperties conditionProps,
        List<TupleColumnMemberDef> tupleExpressions)
    {
        if (!conditionProps.searchText.equals(""))
        {
            if (conditionProps.filterOutMatched)
            {
                builder.addCombiner("AND");
            }
            builder.startScope();
            // Stops before the last member, which is the presence column rather than a join
            // column.
            for (int i = 0; i < tupleExpressions.size() - 1; i++)
            {
                String columnExpression = tupleExpressions.get(i).expression;
                builder.addStatement(SearchFilterHelpers.createSearchFilter(
                    LogicalField.expressionToName(columnExpression),
                    conditionProps.searchText,
                    conditionProps.searchType));
                // A combiner goes only between tests, never after the final one: with four members
                // the loop runs i = 0..2 and combiners follow i = 0 and i = 1.
                if (i < tupleExpressions.size() - 2)
                {
                    String combiner = conditionProps.searchType.equals(SearchType.NOT_CONTAINS) ? "AND" : "OR";
                    builder.addCombiner(combiner);
                }
            }
            builder.endScope();
        }
        return builder;
    }

    /**
     * Matched filter first, then search filter, written into one builder. When the built text is
     * empty the entity is returned with no filter added; otherwise the whole text becomes a single
     * InteractionExpressionFilter.
     */
    private static Entity getSearchEntity(
        Entity originalEntity,
        JoinConditionAnalysisBinnerProperties conditionProps,
        List<TupleColumnMemberDef> tupleExpressions,
        ExpressionCompiler expressionCompiler,
        int presentOnlyThisSideValue) throws ConflictingParameterTypes, ExpressionError, ConflictingExpressionType, ConflictingReturnType
    {
        FilterExpressionBuilder builder = new FilterExpressionBuilder();
        builder = createMatchedFilterStatement(builder, conditionProps, tupleExpressions, presentOnlyThisSideValue);
        builder = createSearchFilterStatement(builder, conditionProps, tupleExpressions);

        if (!builder.toString().equals(""))
        {
            InteractionFilter filter = new InteractionExpressionFilter(builder.toString());
            return EntityTransformer.addFilter(OutputEndpoint.of("SearchFilterHelpers"), originalEntity, filter, expressionCompiler);
        }
        return originalEntity;
    }

    /**
     * Returns a copy of the first member whose expression equals the column name converted to an
     * expression, keeping type, collation and expression and replacing only the direction; null if
     * nothing matches.
     */
    private static TupleColumnMemberDef getSortedTupleColumnMember(String column, boolean isAscending, List<TupleColumnMemberDef> tupleExpressions)
    {
        TupleColumnMemberDef columnMemberWithSort = null;
        for (TupleColumnMemberDef columnMember : tupleExpressions)
        {
            if (columnMember.expression.equals(LogicalField.nameToExpression(column)))
            {
                columnMemberWithSort = new TupleColumnMemberDef(columnMember.type, isAscending, columnMember.collation, columnMember.expression);
                break;
            }
        }
        return columnMemberWithSort;
    }

    /**
     * Yields one entry per columnsToSort element, in the same order. A name not found directly
     * among the tuple members is retried through a MappedField of that name in the entity, using
     * the name of its actual field. An entry still unmatched is added as null, so the result can
     * contain nulls.
     */
    public static List<TupleColumnMemberDef> getSortedTupleColumns(
        JoinConditionAnalysisBinnerProperties props,
        Entity originalEntity,
        List<TupleColumnMemberDef> tupleExpressions)
    {
        List<TupleColumnMemberDef> columnsToSortExpression = new ArrayList<>();
        for (int i = 0; i < props.columnsToSort.size(); i++)
        {
            // Loop through the columns to sort and find their tuple members
            String column = props.columnsToSort.get(i).columnName;
            boolean isAscending = props.columnsToSort.get(i).isAscending;

            TupleColumnMemberDef columnMemberDefWithSort = getSortedTupleColumnMember(column, isAscending, tupleExpressions);

            if (columnMemberDefWithSort == null)
            {
                // Every entity field is scanned without an early exit, so if several MappedFields
                // carry the column's name, the one seen last in iteration order decides the entry.
                for (Iterator iterator = originalEntity.getFields().entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry<String, LogicalField> fieldEntry = (Map.Entry) iterator.next();
                    LogicalField field = fieldEntry.getValue();

                    if (field.getName().equals(column) && field instanceof MappedField)
                    {
                        // Handle field mapping - then check the actual field
                        String originalField = ((MappedField) field).getActualField().getName();
                        columnMemberDefWithSort = getSortedTupleColumnMember(originalField, isAscending, tupleExpressions);
                    }
                }
            }
            columnsToSortExpression.add(columnMemberDefWithSort);
        }
        return columnsToSortExpression;
    }

    /**
     * With no sort columns the entity passes through unchanged. Otherwise the entity is turned
     * into a calculated-entity builder, given the resolved sort order through BinnerSortHelpers,
     * and built. columnsToSort must be non-null.
     */
    private static Entity getSortedEntity(
        Entity originalEntity,
        JoinConditionAnalysisBinnerProperties conditionProps,
        List<TupleColumnMemberDef> tupleExpressions,
        ExpressionCompiler expressionCompiler) throws Exception
    {
        if (conditionProps.columnsToSort.isEmpty())
        {
            return originalEntity;
        }

        List<TupleColumnMemberDef> sortedTupleColumns = getSortedTupleColumns(conditionProps, originalEntity, tupleExpressions);
        return BinnerSortHelpers.createDomainSortOrder(CalculatedEntity.assureCalculatedBuilder(originalEntity), sortedTupleColumns, true, expressionCompiler).build();
    }

    /**
     * Builds only the missing-value filter and adds it under the "SearchFilterHelpers" endpoint;
     * any failure while compiling or adding it is rethrown unchecked.
     */
    public static Entity createModelWithoutMissingValues(
        Entity baseEntity,
        List<TupleColumnMemberDef> tupleExpressions,
        ExpressionCompiler expressionCompiler,
        int notPresentThisSideValue)
    {
        try
        {
            FilterExpressionBuilder builder = new FilterExpressionBuilder();
            builder = createMissingFilterStatement(builder, tupleExpressions, notPresentThisSideValue);
            InteractionFilter filter = new InteractionExpressionFilter(builder.toString());
            return EntityTransformer.addFilter(OutputEndpoint.of("SearchFilterHelpers"), baseEntity, filter, expressionCompiler);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The constant "FALSE" filter lets no row through, giving an entity with no rows.
     */
    public static Entity createEmptyEntity(
        Entity baseEntity,
        ExpressionCompiler expressionCompiler)
    {
        try
        {
            InteractionFilter filter = new InteractionExpressionFilter("FALSE");
            return EntityTransformer.addFilter(OutputEndpoint.of("SearchFilterHelpers"), baseEntity, filter, expressionCompiler);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters: missing rows are removed first, the matched and search filter then runs on
     * that result, and sorting comes last, so the sort covers only rows that survive both filters.
     */
    public static Entity createModelWithSearchAndSort(
        Entity baseEntity,
        JoinConditionAnalysisBinnerProperties props,
        ExpressionCompiler expressionCompiler,
        List<TupleColumnMemberDef> tupleExpressions)
    {
        try
        {
            // A list of one member or none short-circuits to the empty entity before any filter is
            // built, which also keeps the get(size-1) lookups away from an empty list.
            if (tupleExpressions.size() <= 1)
            {
                return createEmptyEntity(baseEntity, expressionCompiler);
            }

            // Rows whose last tuple column equals domain.missingThisSide are removed here.
            Entity filteredEntity = createModelWithoutMissingValues(baseEntity, tupleExpressions, expressionCompiler, props.domain.missingThisSide);
            // When filterOutMatched is set, only rows whose last tuple column equals
            // domain.presentThisSide are kept.
            Entity searchedEntity = getSearchEntity(filteredEntity, props, tupleExpressions, expressionCompiler, props.domain.presentThisSide);
            // Sorting resolves columnsToSort against the same tupleExpressions used for filtering,
            // so a sort column must appear among them, directly or through a mapped field, to
            // resolve.
            Entity searchedAndSortedEntity = getSortedEntity(searchedEntity, props, tupleExpressions, expressionCompiler);
            return searchedAndSortedEntity;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Builds logical-model queries that count rows per value of one column, or per tuple of column
 * expressions, then sort the groups and restrict them to a paging range; it also makes
 * single-value and null Bin objects. createDomainCountQuery adds a search filter and a quick
 * filter to the base entity, then createDomainCount applies the range filter and addCountAndSort.
 * createTupleCountQuery goes through createTupleDomainCount, which gives each tuple expression a
 * generated column name before counting. addCountAndSort either aggregates COUNT(1) as "Measure"
 * and sorts by domain or by frequency, or hands off to a selection-aware frequency sort. Each
 * checked ExpressionException is rethrown as a LoomRuntimeException with its own error code.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.analyzers.utils.RangeFilterBuilder;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BinnerHelpers
{
  /**
   * Endpoint handed to RangeFilterBuilder for tuple range filters; addCountAndSort creates its own
   * endpoint instead.
   */
  private static final OutputEndpoint ENDPOINT = OutputEndpoint.of("BinnerHelpers");

  public static String tupleColumnName(int position)
  {
    // Position 0 gives "Dimension", 1 gives "Dimension1", 2 gives "Dimension2"; the unsuffixed
    // first name is the same "Dimension" column that the single-column path and
    // createMeasureDimensionColumnElements refer to.
    return position == 0 ? "Dimension" : "Dimension" + position;
  }

  /**
   * Only exact whole values inside the long range convert directly; anything else saturates by
   * sign, so 1e20 gives Long.MAX_VALUE, 2.5 also gives Long.MAX_VALUE, and -0.5 gives
   * Long.MIN_VALUE.
   */
  public static long convertDoubleToLong(double value)
  {
    try
    {
      // longValueExact throws ArithmeticException when the decimal has a nonzero fraction or
      // overflows a long; 7.0 returns 7.
      return BigDecimal.valueOf(value).longValueExact();
    }
    catch (ArithmeticException e)
    {
      // not a whole number or out of the long range
      return value > 0 ? Long.MAX_VALUE : Long.MIN_VALUE;
    }
  }

  /**
   * Builds a count-per-value query over the column, applying the search, quick filter and paging range.
   */
  public static LogicalModel createDomainCountQuery(String columnName,
                                                    LogicalModel base,
                                                    LogicalModel baseWithoutBrushingFilter,
                                                    BinnerProperties props,
                                                    Function<Object, String> expressionConverter,
                                                    BinPagingProperties pagingProperties,
                                                    ExpressionCompiler expressionCompiler)
  {
    // Apply the search filter, then the quick filter.
    Entity searchedEntity = SearchFilterHelpers.addSearchFilter(base.getEntity(), columnName,
                                                                props.searchText, props.searchType);

    // The quick filter is stacked on the search-filtered entity, so both restrict the rows before
    // any counting happens.
    Entity entity = QuickFilterHelpers.addExpressionFilter(searchedEntity, columnName,
                                                           props.getQuickFilterExpression());

    // The range comes from the pagingProperties argument, not from props.pagingProperties; a null
    // argument passes a null range on to the range filter step.
    AnalysisRange analysisRange = pagingProperties != null ? pagingProperties.restrictToRange : null;

    LogicalModel model = createDomainCount(new LogicalModel(entity), baseWithoutBrushingFilter, columnName,
                                           expressionConverter, analysisRange, props, expressionCompiler);

    return model;
  }

  /**
   * Unlike createDomainCountQuery, no search or quick filter is added here; the base model goes
   * straight to the tuple count.
   */
  public static LogicalModel createTupleCountQuery(List<TupleColumnMemberDef> columnElements,
                                                   LogicalModel base,
                                                   LogicalModel baseWithoutBrushingFilter,
                                                   BinnerProperties props,
                                                   BinPagingProperties pagingProperties,
                                                   ExpressionCompiler expressionCompiler)
  {
    AnalysisRange analysisRange = pagingProperties != null ? pagingProperties.restrictToRange : null;

    LogicalModel model = createTupleDomainCount(base, baseWithoutBrushingFilter, columnElements,
                                                analysisRange, props, expressionCompiler);

    return model;
  }

  /**
   * Create an entity which brushes (applies a range filter) to the passed in entity.
   *
   * @param entity             The entity to brush.
   * @param columnElements     The column elements to apply.
   * @param rangeRestriction   The analysis range to apply.
   * @param ascending          True if values should be sorted in acending order (otherwise false)
   * @param expressionCompiler expression compiler to rewrite expressions
   * @return A brushed entity.
   */
  public static Entity wrapWithTupleRangeFilter(Entity entity,
                                                List<TupleColumnMemberDef> columnElements,
                                                AnalysisRange rangeRestriction,
                                                boolean ascending,
                                                ExpressionCompiler expressionCompiler)
  {
    // With no range restriction the input entity is returned unchanged.
    Entity retVal = entity;

    if (rangeRestriction != null)
    {
      try
      {
        retVal =
          RangeFilterBuilder.applyTupleFilterToEntity(entity, columnElements,
                                                      rangeRestriction, ascending, ENDPOINT,
                                                      expressionCompiler);
      }
      catch (ExpressionException loomException)
      {
        // Rethrows the checked expression failure as unchecked so callers need not declare
        // ExpressionException.
        throw new LoomRuntimeException(new TableauErrorCode(1467434953), loomException);
      }
    }

    return retVal;
  }

  /**
   * Same arguments as createSingleValueBinWithBinStat except that no BinStat is passed.
   */
  public static Bin createSingleValueBin(Object key, long count, Boolean hasSemanticRole)
  {
    return new Bin(key, true, key, true, count, 1L, null, hasSemanticRole);
  }

  public static Bin createSingleValueBinWithBinStat(Object key, long count, Boolean hasSemanticRole)
  {
    return new Bin(key, true, key, true, count, 1L, null,
                   new BinStat(count, count), hasSemanticRole);
  }

  /**
   * Null key in both key positions, with a BinStat built from count for both of its values and a
   * null semantic-role flag.
   */
  public static Bin createNullsBin(long count)
  {
    return new Bin(null, true, null, true, count, 1L, null,
                   new BinStat(count, count), null);
  }

  /**
   * Applies the paging range filter in rangeRestriction to the model's entity, then counts and
   * sorts the values of the column.
   */
  private static LogicalModel createDomainCount(LogicalModel model,
                                                LogicalModel modelWithoutBrushingFilters,
                                                String columnName,
                                                Function<Object, String> expressionConverter,
                                                AnalysisRange rangeRestriction,
                                                BinnerProperties props,
                                                ExpressionCompiler expressionCompiler)
  {
    // The range filter goes on the already searched and quick-filtered entity before aggregation,
    // and takes props.ascending so the range is read in the same direction as the sort.
    Entity entity = RangeFilterHelper.wrapWithRangeFilter(model.getEntity(), columnName,
                                                          expressionConverter, rangeRestriction,
                                                          props.ascending, expressionCompiler);

    // The single column becomes the group key "Dimension", the name the dummy sort column below
    // also refers to.
    Map<String, String> dimensions = ImmutableMap.of("Dimension",
                                                     LogicalField.nameToExpression(columnName));

    // A null model without brushing filters sends addCountAndSort down the plain COUNT(1) path.
    Entity countedAndSortedEntity =
      addCountAndSort(entity,
                      modelWithoutBrushingFilters != null ? modelWithoutBrushingFilters.getEntity() : null,
                      dimensions,
                      createDummyTupleColumn("Dimension", true),
                      props, expressionCompiler);

    return new LogicalModel(countedAndSortedEntity);
  }

  /**
   * Paging keys for frequency-sorted results: Measure first (Int, no collation), then Dimension
   * with the given type and collation, both in the same direction, so range boundaries follow
   * count first and value second.
   */
  static List<TupleColumnMemberDef> createMeasureDimensionColumnElements(String collation,
                                                                         BasicType type,
                                                                         boolean ascending)
  {
    String measureExpr = LogicalField.nameToExpression("Measure");
    String dimensionExpr = LogicalField.nameToExpression("Dimension");

    return ImmutableList.of(
      new TupleColumnMemberDef(BasicType.Int, ascending, null, measureExpr),
      new TupleColumnMemberDef(type, ascending, collation, dimensionExpr));
  }

  private static LogicalModel createTupleDomainCount(LogicalModel model,
                                                     LogicalModel modelWithoutBrushingFilter,
                                                     List<TupleColumnMemberDef> columnElements,
                                                     AnalysisRange rangeRestriction,
                                                     BinnerProperties props,
                                                     ExpressionCompiler expressionCompiler)
  {
    Entity entity = model.getEntity();
    // In domain order the range filter runs on the raw rows over the original tuple expressions;
    // otherwise it is deferred until after counting, because there the range is over Measure and
    // Dimension.
    if (props.byDomainOrder)
    {
      entity = wrapWithTupleRangeFilter(model.getEntity(), columnElements, rangeRestriction, props.ascending, expressionCompiler);
    }

    int i = 0;
    Map<String, String> dimensions = new HashMap<>();

    // Each copy keeps its element's type, direction and collation but points at the generated
    // column, so sorting works on the aggregated entity, where the original expressions no longer
    // exist.
    List<TupleColumnMemberDef> dimensionColumnElements = new ArrayList<>(columnElements.size());

    for (TupleColumnMemberDef columnElement : columnElements)
    {
      // Each dimension gets a short generated name: "Dimension", "Dimension1", ...
      String name = tupleColumnName(i);
      // Names are unique because i grows each pass, so no entry is overwritten; the map carries
      // the generated name to the original expression for the aggregation.
      dimensions.put(name, columnElement.expression);

      dimensionColumnElements.add(new TupleColumnMemberDef(columnElement.type, columnElement.ascending, columnElement.collation,
                                                           LogicalField.nameToExpression(name)));

      ++i;
    }

    Entity countedAndSortedEntity = addCountAndSort(entity,
                                                    modelWithoutBrushingFilter != null ?
                                                    modelWithoutBrushingFilter.getEntity() : null,
                                                    dimensions,
                                                    dimensionColumnElements,
                                                    props, expressionCompiler);

    // Needs at least one column element, since only the first element's collation and type are
    // read; with two tuple columns the paging keys are Measure and Dimension, and Dimension1 plays
    // no part in the range.
    if (!props.byDomainOrder)
    {
      // if we didn't sort by domain order, we need to apply an additional filter to deal with
      // paging.
      List<TupleColumnMemberDef> elements =
        createMeasureDimensionColumnElements(columnElements.get(0).collation, columnElements.get(0).type, true);

      countedAndSortedEntity = wrapWithTupleRangeFilter(countedAndSortedEntity, elements, rangeRestriction, props.ascending,
                                                        expressionCompiler);
    }

    return new LogicalModel(countedAndSortedEntity);
  }

  /**
   * Groups the rows by the dimension map and orders the groups, choosing the builder path from
   * props.byDomainOrder and whether an unbrushed entity was supplied.
   */
  private static Entity addCountAndSort(
    @Nonnull Entity entityWithAllFilters,
    @Nullable Entity entityWithoutBrushingFilter,
    Map<String, String> dimensions,
    List<TupleColumnMemberDef> columnElements,
    BinnerProperties props,
    ExpressionCompiler expressionCompiler)
  {
    OutputEndpoint endpoint = OutputEndpoint.of("createCountAndSortBinning");

    CalculatedEntityBuilder builder;
    // Domain order always takes this path; frequency order takes it only when there is no
    // unbrushed entity to compare against.
    if (props.byDomainOrder || entityWithoutBrushingFilter == null)
    {
      // COUNT(1) counts every row in a group; the name "Measure" is the column that the frequency
      // sort and createMeasureDimensionColumnElements refer to.
      Map<String, String> measures = ImmutableMap.of("Measure", "COUNT(1)");
      try
      {
        Entity aggregationEntity = EntityTransformer.addAggregation(endpoint, entityWithAllFilters, expressionCompiler,
                                                                    dimensions, measures);


        builder = CalculatedEntity.assureCalculatedBuilder(aggregationEntity);
        if (props.byDomainOrder)
        {
          // Sorts by the dimension columns themselves, using each element's direction and
          // collation along with props.ascending.
          builder = BinnerSortHelpers.createDomainSortOrder(builder, columnElements,
                                                            props.ascending, expressionCompiler);
        }
        else
        {
          // Sorts by the Measure count, with columnElements also passed to the helper.
          builder = BinnerSortHelpers.createFrequencySortOrder(builder, "Measure",
                                                               columnElements, props.ascending, expressionCompiler);
        }
        return builder.build();
      }
      catch (ExpressionException loomException)
      {
        throw new LoomRuntimeException(new TableauErrorCode(-1854506811), loomException);
      }
    }
    else
    {
      try
      {
        // No COUNT measure is added here; both entities, the dimensions and all of props go to
        // BinnerSortHelpers, which returns the builder to build.
        builder = BinnerSortHelpers.createFrequencySortOrderWithSelection(entityWithAllFilters,
                                                                          entityWithoutBrushingFilter,
                                                                          dimensions,
                                                                          columnElements,
                                                                          props,
                                                                          expressionCompiler, endpoint);
        return builder.build();
      }
      catch (ExpressionException loomException)
      {
        // Each catch uses a different error code, so the code shows which branch failed.
        throw new LoomRuntimeException(new TableauErrorCode(-418916215), loomException);
      }
    }
  }

  /**
   * A single sort element of type Any with no collation, referring to the named column; the
   * single-column path uses it in place of real tuple definitions.
   */
  private static List<TupleColumnMemberDef> createDummyTupleColumn(String columnName, boolean ascending)
  {
    return ImmutableList.of(new TupleColumnMemberDef(BasicType.Any, ascending, null,
                                                     LogicalField.nameToExpression(columnName)));
  }
}

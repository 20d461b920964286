/*
 * Static helpers that layer transformations onto entities and logical models: an optional search
 * filter, a grouped aggregation wrapped into a new LogicalModel, and a sampling column followed by
 * a sort on it. When distinct sampling is requested, the entity is first collapsed to the distinct
 * values of the base column, so sampling then sees each value once.
 */
package com.vallalor.loom.analyzers.utils;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.vallalor.loom.analyzers.baseBinners.SearchFilterHelpers;
import com.vallalor.loom.analyzers.baseBinners.SearchOptions;
import com.vallalor.loom.analyzers.utils.samplingMethods.SamplingMethod;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionSort;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyzerHelpers {

  // Pattern to do aggregations with LogicalModel
  public static final String COUNT_PATTERN = "COUNT(1)";
  /**
   * Format template; String.format(MAX_PATTERN, "x") gives "MAX(x)".
   */
  public static final String MAX_PATTERN = "MAX(%s)";

  public static final String DIMENSION_NAME = "Dimension";
  public static final String MEASURE_NAME = "Measure";


  /**
   * The random suffix is generated once when the class loads, so the name stays the same for the
   * whole run but differs between runs.
   */
  public static final String SAMPLING_EXPR_TEMP_COL_NAME = "TempName" + UUID.randomUUID().toString();

  public static Entity addSearchFilterToEntity(Entity entity, SearchOptions searchOptions, String searchFilterColumnName) {
    // Without search options no filter is added and the same entity is returned.
    if (searchOptions == null) {
      return entity;
    }
    // Get the search filter field.
    Entity entityWithSearch =
      SearchFilterHelpers.addSearchFilter(entity,
        searchFilterColumnName,
        searchOptions.searchText,
        searchOptions.searchType);
    return entityWithSearch;
  }

  // Helper for creating a logical model from a set of measures and dimensions
  public static LogicalModel createAggregationLogicalModel(
    Map<String, String> measure,
    Map<String, String> dimension,
    ExpressionCompiler compiler,
    LogicalModel base,
    OutputEndpoint endpoint)
    throws LoomRuntimeException {
    try {
      // Each map goes from output column name to expression; dimension entries become grouping
      // columns and measure entries become aggregates, as the count analyzer passes column name to
      // COUNT(1).
      final Entity aggregationEntity =
        EntityTransformer.addAggregation(endpoint, base.getEntity(), compiler, dimension, measure);
      // The aggregated entity is turned into a calculated entity builder so it can be built and
      // wrapped in a new LogicalModel.
      final CalculatedEntityBuilder builder =
        CalculatedEntity.assureCalculatedBuilder(aggregationEntity);
      return new LogicalModel(builder.build());
    } catch (ExpressionException le) {
      throw new LoomRuntimeException(
        new TableauErrorCode(518366210), le);
    }
  }

  public static Entity addSamplingColumnToEntity(Entity entity, String baseColumnName, String samplingColumnName, SamplingMethod samplingMethod, ExpressionCompiler expressionCompiler, OutputEndpoint outputEndpoint, boolean distinctSampling) {
    String samplingExpr = samplingMethod.getSamplingExpression();

    try {
      // Sampling methods assume uniqueness over the data.
      // If we wish for the unique sampling, first aggregate over this column.
      if (distinctSampling) {
        // Distinct aggregation happens before the sampling column is added, so the sampling
        // expression runs over one row per distinct value.
        entity = applyDistinctSampling(entity, baseColumnName, expressionCompiler);
      }

      // The sampling expression becomes a new column named samplingColumnName.
      entity = EntityTransformer.addColumn(
        outputEndpoint, entity, samplingColumnName, samplingExpr, expressionCompiler, null);

      // Order by the new column.
      List<InteractionSort> sorts = ImmutableList.of(
              new InteractionSort(LogicalField.nameToExpression(samplingColumnName), false));
      entity = EntityTransformer.addSort(
              outputEndpoint, entity, sorts, expressionCompiler);

    } catch (Exception e) {
      throw new RuntimeException("Failed to generate sampling entity");
    }
    return entity;
  }

  private static Entity applyDistinctSampling(Entity base, String baseColumn, ExpressionCompiler federationCompiler) {
    // Grouping by the base column under its own name keeps one row per distinct value of that
    // column.
    final Map<String, String> dimension = ImmutableMap.of(baseColumn, LogicalField.nameToExpression(baseColumn));
    // The COUNT measure gives the aggregation a measure; selectColumns below drops it again.
    final Map<String, String> measure = ImmutableMap.of(MEASURE_NAME, COUNT_PATTERN);
    // Endpoint name is built from the column, e.g. base column "city" gives "sampling-city".
    OutputEndpoint outputEndpoint = new OutputEndpoint("sampling-" + baseColumn);

    try {
      base = EntityTransformer.addAggregation(outputEndpoint, base, federationCompiler, dimension, measure);
      // Only the base column survives, leaving a single column of its distinct values.
      base = EntityTransformer.selectColumns(outputEndpoint, base, Lists.newArrayList(baseColumn), federationCompiler);
    } catch (Exception e) {
      throw new RuntimeException("Failed to generate sampling entity");
    }
    return base;
  }
}

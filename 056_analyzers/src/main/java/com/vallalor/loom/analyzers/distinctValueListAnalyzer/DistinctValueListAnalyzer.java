/*
 * Builds a query that counts rows per distinct value of one column, optionally unioned with
 * caller-supplied out-of-sample values, then hands the returned data to a sorted partition manager
 * that produces a distinct-value list result. queryForAnalysis shapes the model, startPartition
 * and update pass data into the manager, and getResult builds the result from the manager. The
 * hasUpdates flag and mostRecentResult form a cache, so a result is rebuilt only after an update
 * or clear since the last build.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResult;
import com.vallalor.loom.analyzers.baseBinners.SearchOptions;
import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.GeneralSortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.ResultsCombiner;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.analyzers.utils.TriFunction;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionSort;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DistinctValueListAnalyzer<T extends DistinctValueListResult> implements FinalResultAnalyzer<T> {
    private final String columnName;
    // Values to union into the counted data; null or empty skips the union.
    private final List<Object> outOfSampleValues;

    private final ExpressionCompiler compiler;
    private final GeneralSortedPartitionManager partitionManager;

    private final SearchOptions searchOptions;

    // Created once from the combiner and handed to the manager on every startPartition call.
    private AbstractDomainCountProvider domainCountProvider;
    // True whenever data may have changed since the last build; it starts true so the first
    // getResult builds a result.
    private boolean hasUpdates;
    // Returned unchanged while hasUpdates is false.
    private DistinctValueListResult mostRecentResult;

    // searchOptions and outOfSampleValues may be null; the partition manager and domain count
    // provider both come from the same combiner.
    public DistinctValueListAnalyzer(@Nonnull String columnName,
                                     @Nullable List<Object> outOfSampleValues,
                                     @Nullable SearchOptions searchOptions,
                                     @Nonnull ExpressionCompiler compiler,
                                     @Nonnull ResultsCombiner resultsCombiner) {
        this.columnName = columnName;
        this.outOfSampleValues = outOfSampleValues;
        this.compiler = compiler;

        this.partitionManager = createDistinctListSortedPartitionManager(resultsCombiner);
        this.searchOptions = searchOptions;

        this.domainCountProvider = resultsCombiner.createDomainCountProvider();
        this.hasUpdates = true;
    }

    private static GeneralSortedPartitionManager createDistinctListSortedPartitionManager(ResultsCombiner combiner) {
        return new GeneralSortedPartitionManager<>(combiner, true);
    }

    @Override
    public String getName() {
        return "DistinctValueListAnalyzer";
    }

    @Override
    public void clear() {
        // Setting the flag makes getResult rebuild from the emptied manager instead of returning
        // the cached result.
        this.partitionManager.clear();
        this.hasUpdates = true;
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        try {
            // The map keys name the output columns: Dimension holds the column's value and Measure
            // the row count per value, and the sort below refers to Dimension by that name.
            String expressionName = LogicalField.nameToExpression(this.columnName);
            Map<String, String> dimensions = ImmutableMap.of("Dimension", expressionName);
            Map<String, String> measures = ImmutableMap.of("Measure", "COUNT(1)");

            Entity startingEntity = base.getEntity();

            // Only when extra values exist is the base rewritten as a union of the base column and
            // a data entity holding those values, so each non-null extra value takes part in the
            // aggregation even if the base data lacks it.
            if (outOfSampleValues != null && outOfSampleValues.size() > 0) {
                // Shared by both helper calls to collect compile errors.
                List<NodePropertyError> errors = new ArrayList<>();

                DataEntity outOfSampleDataEntity = DistinctValueListAnalyzerUtils.createOosValuesDataEntity(
                        this.compiler, base.getEntity(), this.columnName, outOfSampleValues, errors);

                Entity baseInputEntity = DistinctValueListAnalyzerUtils.transformToUnionInputEntity(
                        this.compiler, base, this.columnName, errors);

                startingEntity = EntityTransformer.addUnion(
                        OutputEndpoint.of("distinctValueListAnalyzerQueryForAnalysisOos"),
                        new Entity[]{baseInputEntity,
                                CalculatedEntity.builder(outOfSampleDataEntity).build()});
            }

            // add the filter
            Entity preAggregateEntity = AnalyzerHelpers.addSearchFilterToEntity(startingEntity, searchOptions,
                    columnName);

            // Aggregating the possibly filtered entity groups rows by the column value and counts
            // them with COUNT(1).
            Entity aggregationEntity = EntityTransformer.addAggregation(
                    OutputEndpoint.of("distinctValueListAnalyzerQueryForAnalysisAggregation"),
                    preAggregateEntity, this.compiler, dimensions, measures);

            // addSort works on a calculated-entity builder, so the aggregation result is wrapped
            // first.
            CalculatedEntityBuilder builder = CalculatedEntity.assureCalculatedBuilder(aggregationEntity);
            builder = EntityTransformer.addSort(
                    OutputEndpoint.of("distinctValueListAnalyzerQueryForAnalysisSort"),
                    builder, Collections.singletonList(new InteractionSort("Dimension", true)), this.compiler);

            return new LogicalModel(builder.build());
        } catch (ExpressionException e) {
            // This method declares no checked exceptions, so compile failures are wrapped in a
            // runtime exception with an error code.
            throw new LoomRuntimeException(new TableauErrorCode(-1653395810), e);
        }
    }

    @Override
    public void startPartition(LogicalModel model) {
        // The model argument is not used; every partition reuses the same domain count provider.
        this.partitionManager.startPartition(domainCountProvider);
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // Marks the cache stale so the next getResult includes these columns.
        this.partitionManager.update(columns);
        this.hasUpdates = true;
    }

    @Override
    public DistinctValueListResult getResult() {
        // Without updates since the last build, repeated calls return the same result object.
        if (this.hasUpdates) {
            ObjectDistinctValueListCreator creator = new ObjectDistinctValueListCreator();
            // Adapts the manager's version, domain count provider and null count into a call to
            // the creator's generate method.
            TriFunction<Long, AbstractDomainCountProvider, Long, AnalysisResult> tri =
                    (version, domainCountProvider, numNulls) ->
                            creator.generate(version, domainCountProvider, numNulls);

            // The manager invokes the function to build the result; the cast requires generate to
            // return a DistinctValueListResult.
            this.mostRecentResult = (DistinctValueListResult) this.partitionManager.getAnalysisResult(tri);

            hasUpdates = false;
        }

        return mostRecentResult;
    }

    public boolean isBinningAnalyzer() {
        return false;
    }
}

/*
 * Builds the aggregation query for a distinct value list over one column, and turns the rows fed
 * back into a cached result. queryForAnalysis wraps the base model in several steps. When selected
 * values are given, it full-joins them to the column and adds a merged value column and an
 * out-of-sample flag. It then filters by search text, groups by value and flag with a row count,
 * and sorts on the value. startPartition must come before update, since it hands the shared domain
 * count provider to the partition manager that update feeds. getResult rebuilds the result only
 * after update or clear have marked it stale.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResultV2;
import com.vallalor.loom.analyzers.baseBinners.SearchOptions;
import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.GeneralSortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.TupleDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleBinnerBase;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.analyzers.queryBinners.tuples.TuplePartitionManager;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.analyzers.utils.TriFunction;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionSort;
import com.vallalor.loom.lang.operationHelpers.CompiledJoinCondition;
import com.vallalor.loom.lang.operationHelpers.JoinConditionsBackendCompilerHelpers;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *  Distinct value list analyzer supporting tuple domains. Values are accumulated
 *  through a sorted tuple partition manager and a tuple domain count provider.
 */
public class DistinctValueListAnalyzerV2<T extends DistinctValueListResultV2> implements FinalResultAnalyzer<T> {
    /**
     * Name of the analyzed field, used both as the base column reference and as the prefix of the
     * generated helper column names.
     */
    private final String columnName;
    private final TypeRestrictions columnTypeRestrictions;
    /**
     * May be null or empty; in both cases queryForAnalysis skips the join and every value gets a
     * FALSE out-of-sample flag.
     */
    private final List<Object> selectedValues;
    private final SearchOptions searchOptions;
    private final ExpressionCompiler compiler;
    /**
     * The tuple partition manager built in the constructor; it receives rows in update and
     * produces the result in getResult.
     */
    private final GeneralSortedPartitionManager partitionManager;
    /**
     * Built over the partition manager's tuple adaptor and passed back to it in every
     * startPartition call, so both work on the same tuple layout.
     */
    private final AbstractDomainCountProvider domainCountProvider;

    /**
     * Dirty flag for the cached result: set at construction, by clear and by update, and reset
     * once getResult has rebuilt mostRecentResult.
     */
    private boolean hasUpdates;
    /**
     * Null until the first getResult call; after that it is returned unchanged while hasUpdates
     * stays false.
     */
    private DistinctValueListResultV2 mostRecentResult;

    // CONSTRUCTORS
    public DistinctValueListAnalyzerV2(@Nonnull String columnName,
                                       @Nonnull TypeRestrictions columnTypeRestrictions,
                                       @Nullable List<Object> selectedValues,
                                       @Nullable SearchOptions searchOptions,
                                       @Nonnull ExpressionCompiler compiler,
                                       @Nonnull List<TupleColumnMemberDef> tupleColumnMemberDefList) {
        // The partition manager is created first because the domain count provider below needs its
        // tuple adaptor.
        TuplePartitionManager partitionManager = TupleBinnerBase.createDefaultSortedPartitionManager(
                columnName,
                tupleColumnMemberDefList,
                false);

        this.columnName = columnName;
        this.columnTypeRestrictions = columnTypeRestrictions;
        this.selectedValues = selectedValues;
        this.searchOptions = searchOptions;
        this.compiler = compiler;
        this.partitionManager = partitionManager;
        this.domainCountProvider = new TupleDomainCountProvider(partitionManager.getTupleAdaptor(), 0);
        // Starting dirty makes the first getResult build a result even if update was never called.
        this.hasUpdates = true;
    }

    // IMPLEMENTATION OF FinalResultAnalyzer
    @Override
    public String getName() {
        return "DistinctValueListAnalyzerV2";
    }

    @Override
    public void clear() {
        // Dropping the accumulated partitions makes the cached result stale, so the flag is set
        // again.
        this.partitionManager.clear();
        this.hasUpdates = true;
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        // Each helper column gets the field name plus a random UUID, e.g. "Sales-" followed by 36
        // UUID characters. This makes a clash with an existing field, or between the three helper
        // columns, unlikely.
        final String selectedValuesColumnName = this.columnName + "-" + UUID.randomUUID().toString();
        final String valuesCalcColumnName = this.columnName + "-" + UUID.randomUUID().toString();
        final String oosCalcColumnName = this.columnName + "-" + UUID.randomUUID().toString();

        // COUNT(1) gives the number of rows sharing one value and flag pair.
        final Map<String, String> aggregatedMeasures = ImmutableMap.of("Measure", "COUNT(1)");

        // Use the selected value where there is one, otherwise the base column value.
        String valuesCalcExpression =
                "IF(ISNULL([" + selectedValuesColumnName + "]))" +
                        " THEN [" + this.columnName + "]" +
                        " ELSE [" + selectedValuesColumnName + "] END";

        // Flags a row as out of sample when a selected value found no base row to join with.
        // Example: selected values A and Z against base values A and B give the full join rows
        // (A,A), (null,B) and (Z,null). Only the Z row has a selected value with a null base
        // column, so only Z is flagged TRUE.
        String oosCalcColumnNameExpression =
                // if selected value column is not null
                "IF(NOT(ISNULL([" + selectedValuesColumnName + "]))" +
                        // and the main column is null
                        " AND ISNULL([" + this.columnName + "]))" +
                // we found a row representing an out of sample value
                " THEN TRUE" +
                // otherwise we didn't
                " ELSE FALSE END";

        // Without selected values no row can be out of sample, so the flag is the constant FALSE.
        // Keeping the column gives both branches the same Dimension, Dimension1 and Measure
        // outputs.
        String noValuesOosCalcColumnNameExpression = "FALSE";


        try {
            Entity finalEntity = null;
            Entity analyzerValuesEntity;
            Map<String, String> aggregatedDimensions = null;

            // A null list and an empty list both take the unjoined branch below.
            if (this.selectedValues != null && this.selectedValues.size() > 0) {
                // Joined entity
                aggregatedDimensions = ImmutableMap.of("Dimension",  LogicalField.nameToExpression(valuesCalcColumnName),
                                                       "Dimension1", LogicalField.nameToExpression(oosCalcColumnName));
                // Collects errors reported while building the selected values entity and compiling
                // the right join key.
                List<NodePropertyError> errors = new ArrayList<>();

                // The selected values become a separate data entity whose calculated field is
                // named by selectedValuesColumnName and typed by columnTypeRestrictions.
                DataEntity outOfSampleDataEntity = DistinctValueListAnalyzerUtils.createSelectedValuesDataEntity(
                        this.compiler,
                        base.getEntity(),
                        selectedValuesColumnName,
                        this.columnName,
                        this.columnTypeRestrictions,
                        this.selectedValues,
                        errors);
                // The cast relies on the helper storing the selected values column as a calculated
                // field; its compiled expression is the left side of the join condition.
                CalculatedField calcField = (CalculatedField)outOfSampleDataEntity.getFields().get(selectedValuesColumnName);

                // A full join keeps unmatched rows from both sides: base values nobody selected
                // and selected values missing from the base, which the flag depends on. The join
                // is identified by the base column's node id, and the namespace maps "Left" to the
                // selected values and "Right" to the base model.
                Entity joinedEntity = JoinConditionsBackendCompilerHelpers.createJoinedEntity(
                        (base.getEntity().getFields().get(this.columnName).getNodeId()),
                        JoinType.FullJoin,
                        ImmutableList.of(new CompiledJoinCondition(selectedValuesColumnName, // Left Join Key
                                calcField.getCompiledExpression(), // Left Key Join Tree Node
                                this.columnName, // Right Join Key
                                this.compiler.contextlessCompile(
                                        LogicalField.nameToExpression(this.columnName),
                                        ExpressionType.Any,
                                        errors),
                                ConditionType.cEq)),
                    new LogicalModelNamespace(ImmutableMap.of("Left", new LogicalModel(outOfSampleDataEntity), "Right", base)),
                    null,
                    false,
                    false,
                    ImmutableMap.of());

                 // The merged value column must exist on the joined entity before the flag and
                 // search steps, since the search filter and the Dimension grouping read it.
                 analyzerValuesEntity =  EntityTransformer.addColumn(
                         OutputEndpoint.of("distinctValueListAnalyzerQueryForAnalysisValuesCalculation"),
                         joinedEntity, valuesCalcColumnName, valuesCalcExpression, this.compiler, null);
                 finalEntity = applyOosCalcSearchAndAggregateToEntity(analyzerValuesEntity,
                                                                      oosCalcColumnName,
                                                                      oosCalcColumnNameExpression,
                                                                      valuesCalcColumnName,
                                                                      aggregatedDimensions,
                                                                      aggregatedMeasures);
            }
            else {
                // Unjoined entity with base column
                aggregatedDimensions = ImmutableMap.of("Dimension",
                                                       LogicalField.nameToExpression(this.columnName),
                                                       "Dimension1", LogicalField.nameToExpression(oosCalcColumnName));
                // Here the base column itself is searched and grouped, so no join or merged column
                // is built.
                finalEntity = applyOosCalcSearchAndAggregateToEntity(base.getEntity(),
                                                                     oosCalcColumnName,
                                                                     noValuesOosCalcColumnNameExpression,
                                                                     this.columnName,
                                                                     aggregatedDimensions,
                                                                     aggregatedMeasures);
            }

            // The sort applies to the aggregated entity's "Dimension" output, so rows come back
            // ordered by value.
            CalculatedEntityBuilder builder = CalculatedEntity.assureCalculatedBuilder(finalEntity);
            builder = EntityTransformer.addSort(OutputEndpoint.of("distinctValueListAnalyzerV2QueryForAnalysisSort"),
                                                builder,
                                                Collections.singletonList(new InteractionSort("Dimension", true)),
                                                this.compiler);
            return new LogicalModel(builder.build());
        }
        catch (ExpressionException loomException) {
            // Expression errors from any step above are rethrown unchecked with a fixed error
            // code, keeping the cause.
            throw new LoomRuntimeException(new TableauErrorCode(-807075059), loomException);
        }
    }

    /**
     * Applies the shared steps in a fixed order. Adding the flag column first lets the aggregation
     * group on it, and filtering before aggregating means the counts cover only rows whose
     * searched column matches searchOptions. columnNameToSearch is the merged value column in the
     * joined case and the base column otherwise.
     */
    private Entity applyOosCalcSearchAndAggregateToEntity(Entity startingEntity,
                                                          String oosCalcColumnName,
                                                          String oosCalcColumnNameExpression,
                                                          String columnNameToSearch,
                                                          Map<String, String> aggregateDimensions, Map<String, String> aggregateMeasures) throws ExpressionError, ConflictingParameterTypes, ConflictingExpressionType {
        // Add the out of sample flag column, apply the search filter, then aggregate.
        Entity oosIdentityEntity = EntityTransformer.addColumn(OutputEndpoint.of("distinctValueListAnalyzerV2QueryForAnalysisOosCalculation"),
                                                               startingEntity,
                                                               oosCalcColumnName,
                                                               oosCalcColumnNameExpression,
                                                               this.compiler,
                                                               null);
        Entity searchedEntity = AnalyzerHelpers.addSearchFilterToEntity(oosIdentityEntity, this.searchOptions, columnNameToSearch);

        Entity aggregationEntity = EntityTransformer.addAggregation(OutputEndpoint.of("distinctValueListAnalyzerV2QueryForAnalysisAggregation"),
                                                                    searchedEntity,
                                                                    this.compiler,
                                                                    aggregateDimensions,
                                                                    aggregateMeasures);

        return aggregationEntity;
    }

    @Override
    public void startPartition(LogicalModel model) {
        // Hands the same provider to the partition manager on every call; rows from update go into
        // the partition started here.
        this.partitionManager.startPartition(this.domainCountProvider);
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        this.partitionManager.update(columns);
        // Any new batch of rows marks the cached result stale, even if it adds no new distinct
        // value.
        this.hasUpdates = true;
    }

    @Override
    public DistinctValueListResultV2 getResult() {
        if (this.hasUpdates) {
            // The creator builds the list from the provider's tuple domains, putting one null item
            // first when numNulls is above zero.
            TupleDistinctValueListCreator creator = new TupleDistinctValueListCreator();

            TriFunction<Long, AbstractDomainCountProvider, Long, AnalysisResult> tri =
                (Long version, AbstractDomainCountProvider domainCountProvider, Long numNulls) ->
                        creator.generate(version, domainCountProvider, numNulls);

            // The partition manager supplies version, provider and null count to the function; the
            // cast expects the V2 result the creator returns.
            this.mostRecentResult = (DistinctValueListResultV2)this.partitionManager.getAnalysisResult(tri);
            this.hasUpdates = false;
        }

        return this.mostRecentResult;
    }

    /**
     * Return true if this analyzer represents a binning analyzer.
     */
    public boolean isBinningAnalyzer() {
        // Always reports that this analyzer is not a binning analyzer.
        return false;
    }
}

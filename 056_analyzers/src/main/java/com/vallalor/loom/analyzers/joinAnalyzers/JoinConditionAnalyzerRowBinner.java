/*
 * A Binner for join-condition analysis. queryForAnalysis applies search and sort to the base
 * entity, then wraps the result in a tuple count query. All row state lives in a sorted partition
 * manager: startPartition gives it a fresh count provider, update forwards each column batch,
 * clear drops the collected state, and getResult turns the counts into a result through a
 * JoinConditionPredefinedTupleCreator configured with the chunk settings.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.JoinConditionAnalysisBinnerProperties;
import com.vallalor.loom.analyzers.joinConditionBinner.JoinConditionBinnerHelpers;
import com.vallalor.loom.analyzers.providerHelpers.TupleDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleBinnerBase;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.analyzers.queryBinners.tuples.TuplePartitionManager;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;

public class JoinConditionAnalyzerRowBinner implements Binner
{
    private final JoinConditionAnalyzerDomain domain;

    /**
     * The same list drives both the query built in queryForAnalysis and the partition manager's
     * columns.
     */
    private final List<TupleColumnMemberDef> tupleExpressions;

    private final TuplePartitionManager partitionManager;

    /**
     * Nullable. The register passes null.
     */
    private final Integer domainValueIndex;

    private final int chunkIndex;

    private final int chunkSize;

    private final boolean isTopLevelRun;

    private final VizportalAdaptor vizportalAdaptor;

    JoinConditionAnalyzerRowBinner(
        String columnName,
        JoinConditionAnalyzerDomain domain,
        List<TupleColumnMemberDef> tupleExpressions,
        boolean ascending,
        Integer domainValueIndex,
        int chunkIndex,
        int chunkSize,
        boolean isTopLevelRun,
        VizportalAdaptor vizportalAdaptor
    )
    {
        this.domain = domain;
        this.tupleExpressions = tupleExpressions;
        // The ascending flag is used only here. The partition manager is built once and reused for
        // every partition.
        this.partitionManager = TupleBinnerBase.createDefaultSortedPartitionManager(columnName, tupleExpressions, ascending);
        this.domainValueIndex = domainValueIndex;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
        this.isTopLevelRun = isTopLevelRun;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter, BinnerProperties props,
                                         BinPagingProperties binPagingProperties, ExpressionCompiler expressionCompiler)
    {
        // props must be a JoinConditionAnalysisBinnerProperties, or this cast throws
        // ClassCastException. baseWithoutBrushingFilter is not used.
        Entity searchedAndSorted =
            JoinConditionBinnerHelpers.createModelWithSearchAndSort(
                base.getEntity(),
                (JoinConditionAnalysisBinnerProperties) props,
                expressionCompiler,
                tupleExpressions);

        // The model is already searched and sorted, so null is passed as baseWithoutBrushingFilter.
        return BinnerHelpers.createTupleCountQuery(
            tupleExpressions,
            new LogicalModel(searchedAndSorted),
            null,
            props,
            binPagingProperties,
            expressionCompiler);
    }

    @Override
    public void startPartition(LogicalModel model, BinnerProperties binnerProperties)
    {
        // The model and binnerProperties arguments are ignored. Each call wraps the manager's own
        // tuple adaptor in a new count provider with domainValueIndex.
        partitionManager.startPartition(new TupleDomainCountProvider(partitionManager.getTupleAdaptor(), domainValueIndex));
    }

    @Override
    public void update(AbstractColumnProvider[] columns)
    {
        partitionManager.update(columns);
    }

    @Override
    public void clear()
    {
        partitionManager.clear();
    }

    @Override
    public AnalysisResult getResult(BinnerProperties binnerProperties)
    {
        // A new creator is made on each call, so its start and end value lists begin empty every
        // time.
        JoinConditionPredefinedTupleCreator binCreator = new JoinConditionPredefinedTupleCreator<>(
            binnerProperties,
            this.chunkIndex,
            this.chunkSize,
            this.isTopLevelRun,
            this.vizportalAdaptor);
        return partitionManager.getResult(binCreator);
    }
}

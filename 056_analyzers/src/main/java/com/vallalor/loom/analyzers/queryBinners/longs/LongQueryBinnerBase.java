/*
 * Shared base for long binners: it builds the domain-count query for one column, then feeds the
 * returned column batches into a SortedPartitionManager that accumulates the sorted counts and the
 * null count. A caller is expected to start a partition before sending updates. It then asks for
 * the result with a subclass-supplied BinCreator, and finally clears the manager. Subclasses
 * differ only in which BinCreator they pass to processResult.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.LongFrequencySortedResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.LongResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * Bins and counts longs after sorting them.
 */
public abstract class LongQueryBinnerBase<T extends BinnerProperties<?, U>, U extends Comparable>
        implements Binner<T, U> {
    // partitionManager counts values, and tracks null counts
    private final SortedPartitionManager<LongDomainCountProvider> partitionManager;
    // column name to analyze
    private final String columnName;
    /**
     * Passed on to the bin creators that subclasses build.
     */
    protected final VizportalAdaptor vizportalAdaptor;

    /**
     * Default sorted partition manager.
     * If the tree is being sorted by 'Bin domain order' then the first levels should always be ordered
     */
    public static SortedPartitionManager createDefaultSortedPartitionManager(boolean ascending, String columnName, boolean byDomainOrder) {
        // With byDomainOrder true the counts are combined in value order, and the manager's flag
        // follows ascending. Otherwise they are combined by frequency and the flag is always true.
        // For example, byDomainOrder=false with ascending=false gives a frequency combiner built
        // with ascending=false and a manager flag of true.
        return new SortedPartitionManager<LongDomainCountProvider>(
                byDomainOrder ? new LongResultsCombiner(columnName, ascending) : new LongFrequencySortedResultsCombiner(columnName, ascending),
                byDomainOrder ? ascending : true);
    }

    /**
     * Convenience constructor that derives the partition manager from the sort settings.
     */
    public LongQueryBinnerBase(String columnName, boolean ascending, boolean byDomainOrder, VizportalAdaptor vizportalAdaptor) {
        this(columnName, createDefaultSortedPartitionManager(ascending, columnName, byDomainOrder), vizportalAdaptor);
    }

    public LongQueryBinnerBase(String columnName, SortedPartitionManager<LongDomainCountProvider> partitionManager,
            VizportalAdaptor vizportalAdaptor) {
        this.columnName = columnName;
        this.partitionManager = partitionManager;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter, BinnerProperties props, BinPagingProperties binPagingProperties,
            ExpressionCompiler expressionCompiler)
    {
        // Reads the column through the Int expression converter and passes both the brushed and
        // unbrushed models along with the paging settings.
        return BinnerHelpers.createDomainCountQuery(this.columnName, base, baseWithoutBrushingFilter, props,
                BasicType.Int.expressionConverter, binPagingProperties, expressionCompiler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startPartition(LogicalModel model, T binnerProperties) {
        // Each partition gets a fresh LongDomainCountProvider, so the manager never receives a
        // provider that already holds counts from an earlier partition.
        this.partitionManager.startPartition(new LongDomainCountProvider());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(AbstractColumnProvider[] columns) {
        this.partitionManager.update(columns);
    }

    public AnalysisResult processResult(BinCreator<LongDomainCountProvider> binCreator) {
        // The partition manager drives the creator over its accumulated sorted counts.
        return this.partitionManager.getResult(binCreator);
    }

    /**
     * Package-private so tests can check how many nulls were counted.
     */
    @VisibleForTesting
    final long getNumNulls() {
        return partitionManager.getNumNulls();
    }

    @Override
    public void clear() {
        // Resets the manager so the binner can be reused for another analysis.
        this.partitionManager.clear();
    }
}

/*
 * Bins real-valued columns from query results. queryForAnalysis builds a domain/count query for
 * the column, and startPartition and update then feed each partition of rows into one
 * SortedPartitionManager. processResult gives that manager a BinCreator chosen by the subclass and
 * returns the AnalysisResult it builds. The manager is the only state shared by these calls, so
 * each partition must be started before its columns are passed to update, and clear resets the
 * manager for reuse.
 */
package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.DoubleBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.DoubleFrequencySortedResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.DoubleResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * The DoubleQueryBinnerBase class contains the logic needed to compute bins for any data that is either a double
 * or a double carrying dimension (i.e. datetime).
 * This class works by querying the query pipeline to get a list of (doubleed value, count) pairs and performing
 * the binning logic on these domain/count pairs.
 */
public abstract class DoubleQueryBinnerBase implements Binner<DoubleBinnerProperties, Double> {

    /**
     * With byDomainOrder the combiner orders by value and the manager's flag follows ascending;
     * otherwise the combiner orders by frequency and the flag is always true. For example,
     * byDomainOrder=false and ascending=false gives a frequency combiner built with false and a
     * manager flag of true.
     */
    public static SortedPartitionManager createDefaultSortedPartitionManager(boolean ascending, String columnName, boolean byDomainOrder) {
        return new SortedPartitionManager<DoubleDomainCountProvider>(
            byDomainOrder ? 
                new DoubleResultsCombiner(columnName, ascending, ascending) : 
                new DoubleFrequencySortedResultsCombiner(columnName, ascending),
            byDomainOrder ? ascending : true
        );
    }

    private final SortedPartitionManager<DoubleDomainCountProvider> partitionManager;
    private final String columnName;
    protected final VizportalAdaptor vizportalAdaptor;

    public DoubleQueryBinnerBase(String columnName, boolean ascending, boolean byDomainOrder, VizportalAdaptor vizportalAdaptor)
    {
        // Both constructors end in the same field assignments, so subclasses can instead hand in a
        // manager that has already started a partition of prepopulated values.
        this(columnName, createDefaultSortedPartitionManager(ascending, columnName, byDomainOrder), vizportalAdaptor);
    }

    public DoubleQueryBinnerBase(String columnName, SortedPartitionManager sortedPartitionManager, VizportalAdaptor vizportalAdaptor) {
        this.columnName = columnName;
        this.partitionManager = sortedPartitionManager;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override 
    public LogicalModel queryForAnalysis(
            LogicalModel base,
            LogicalModel baseWithoutBrushingFilter,
            BinnerProperties props,
            BinPagingProperties binPagingProperties,
            ExpressionCompiler expressionCompiler
    ) {
        // Domain values go through the Real type's expression converter, so the binner reads them
        // as doubles.
        return BinnerHelpers.createDomainCountQuery(
            columnName,
            base,
            baseWithoutBrushingFilter,
            props,
            BasicType.Real.expressionConverter,
            binPagingProperties,
            expressionCompiler
        );
    }

    @Override 
    public void startPartition(LogicalModel model, DoubleBinnerProperties binnerProperties) {
        // Each partition gets a fresh, empty DoubleDomainCountProvider; the model and properties
        // passed in are not used here.
        partitionManager.startPartition(new DoubleDomainCountProvider());
    }

    @Override 
    public void update(AbstractColumnProvider[] columns) {
        partitionManager.update(columns);
    }

    /**
     * Subclasses call this from getResult once every partition has been updated.
     */
    public AnalysisResult processResult(BinCreator<DoubleDomainCountProvider> binCreator) {
        return partitionManager.getResult(binCreator);
    }

    /**
     * Reports the null count that the manager has gathered across partitions.
     */
    @VisibleForTesting
    final long getNumNulls() {
        return partitionManager.getNumNulls();
    }

    @Override
    public void clear(){
        partitionManager.clear();
    }
}

/*
 * Shared base for datetime query binners. It builds the domain-count query for one column and
 * collects query output in a SortedPartitionManager. It then turns the collected counts into an
 * AnalysisResult using whatever BinCreator a subclass supplies. The manager is the only mutable
 * state. startPartition, update, processResult, getNumNulls and clear all delegate to it, so one
 * binner instance keeps its data across calls until clear is forwarded to the manager.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.DateBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeFrequencySortedResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.function.Function;

public abstract class DateTimeQueryBinnerBase implements Binner<DateBinnerProperties, Long> {
    /**
     * Created once per binner, either from the sort flags or supplied by the caller, and never
     * reassigned. A supplied manager may already hold a seeded partition.
     */
    private final SortedPartitionManager<DateTimeDomainCountProvider> partitionManager;
    private final String columnName;
    /**
     * Used when the query is built; the binners shown here pass the converter of
     * BasicType.Datetime.
     */
    private final Function<Object, String> expressionConverter;
    protected final VizportalAdaptor vizportalAdaptor;

    /**
     * Domain order picks DateTimeResultsCombiner with the caller's direction. Otherwise
     * DateTimeFrequencySortedResultsCombiner gets the direction and the manager's own flag is
     * forced to true. For example, sortByDomainAsc false and sortAscending false give a frequency
     * combiner built with false and a manager flag of true. Public and static so the
     * prepopulated-values binners can build the same manager before seeding it.
     */
    public static SortedPartitionManager createDefaultSortedPartitionManager(boolean sortAscending,
                                                                                String columnName,
                                                                                boolean sortByDomainAsc) {
        return new SortedPartitionManager(
                sortByDomainAsc
                        ? new DateTimeResultsCombiner(columnName, sortAscending)
                        : new DateTimeFrequencySortedResultsCombiner(columnName, sortAscending),
                sortByDomainAsc
                        ? sortAscending
                        : true);
    }

    public DateTimeQueryBinnerBase(String columnName,
                                boolean sortAscending,
                                boolean sortByDomainAsc,
                                Function<Object, String> expressionConverter,
                                VizportalAdaptor vizportalAdaptor) {
        this(columnName,
                expressionConverter,
                createDefaultSortedPartitionManager(sortAscending, columnName, sortByDomainAsc),
                vizportalAdaptor);
    }

    public DateTimeQueryBinnerBase(String columnName,
                                      Function<Object, String> expressionConverter,
                                      SortedPartitionManager sortedPartitionManager,
                                      VizportalAdaptor vizportalAdaptor) {
        this.columnName = columnName;
        this.expressionConverter = expressionConverter;
        this.partitionManager = sortedPartitionManager;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    /**
     * Builds the query through BinnerHelpers.createDomainCountQuery for this binner's column. The
     * models, properties, paging and compiler all come from the caller.
     */
    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter,
                                BinnerProperties props, BinPagingProperties binPagingProperties, ExpressionCompiler expressionCompiler) {
        return BinnerHelpers.createDomainCountQuery(
                columnName, base, baseWithoutBrushingFilter, props, expressionConverter, binPagingProperties, expressionCompiler);
    }

    /**
     * Ignores the model and the properties and opens a new, empty DateTimeDomainCountProvider in
     * the manager, so each partition starts with no counts.
     */
    @Override
    public void startPartition(LogicalModel model, DateBinnerProperties dateBinnerProperties) {
        partitionManager.startPartition(new DateTimeDomainCountProvider());
    }

    /**
     * Public so that subclasses can pass in their own creator; the manager decides how its
     * collected partitions become the result.
     */
    public AnalysisResult processResult(BinCreator<DateTimeDomainCountProvider> binCreator) {
        return partitionManager.getResult(binCreator);
    }

    /**
     * Column data goes straight to the manager, which adds it to the partition it currently has
     * open.
     */
    @Override
    public void update(AbstractColumnProvider[] columns) {
        partitionManager.update(columns);
    }

    /**
     * Exposes the manager's null count so that tests can check it.
     */
    @VisibleForTesting
    final long getNumNulls() { return partitionManager.getNumNulls(); }

    @Override
    public void clear() {
        partitionManager.clear();
    }
}

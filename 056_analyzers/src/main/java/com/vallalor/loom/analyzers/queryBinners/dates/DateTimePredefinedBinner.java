/*
 * Bins datetime values into fixed, caller-chosen intervals held in a DefinedBinIntervals. It
 * reuses the querying, partition handling and null counting of DateTimeQueryBinnerBase. Each
 * getResult call builds a DateTimePredefinedBinCreator from those intervals and that call's
 * properties. It then hands the creator to processResult, where the shared partition manager
 * produces the result.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.DateBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * Bin date by predefined interval e.g. every month, every day, every hour etc. The bins will not necessarily be contiguous
 * For example if selected daily then Mon, Tues, Wed, Thur, Fri
 */
public class DateTimePredefinedBinner extends DateTimeQueryBinnerBase {
    /**
     * Set by both constructors and passed into every bin creator that getResult builds, so the
     * intervals come from construction while the properties come from each call.
     */
    DefinedBinIntervals definedBinIntervals;

    /**
     * The two sort flags go to the base class, which builds the default partition manager from
     * them.
     */
    public DateTimePredefinedBinner(DefinedBinIntervals definedBinIntervals,
                             String columnName,
                             boolean sortAscending,
                             boolean sortByDomainAsc,
                                    VizportalAdaptor vizportalAdaptor) {
        super(columnName, sortAscending, sortByDomainAsc, BasicType.Datetime.expressionConverter, vizportalAdaptor);
        this.definedBinIntervals = definedBinIntervals;
    }

    /**
     * Takes a ready-made partition manager, as the prepopulated-values subclass does, so a manager
     * that has already been seeded is used as is.
     */
    public DateTimePredefinedBinner(String columnName, DefinedBinIntervals definedBinIntervals,
                                    SortedPartitionManager sortedPartitionManager,
                                    VizportalAdaptor vizportalAdaptor) {
        super(columnName, BasicType.Datetime.expressionConverter, sortedPartitionManager, vizportalAdaptor);
        this.definedBinIntervals = definedBinIntervals;
    }

    @Override
    public AnalysisResult getResult(DateBinnerProperties properties) {
        // A new creator is built on every call, so a change in properties between calls is picked
        // up.
        BinCreator<DateTimeDomainCountProvider> binCreator = new DateTimePredefinedBinCreator(definedBinIntervals, properties, vizportalAdaptor);

        return processResult(binCreator);
    }
}

/*
 * Bins datetime values without a caller-chosen unit. getResult wraps a discrete and a continuous
 * bin creator in a ContinuousDomainBinCreator. The partition manager in DateTimeQueryBinnerBase
 * then turns the collected domain counts into the result.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.DateBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.queryBinners.ContinuousDomainBinCreator;
import com.vallalor.loom.common.datetimes.DateGranularity;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * Query binner that chooses the date time unit for binning from the domain itself;
 * the unit is not user-configurable.
 */
public class DateTimeQueryBinner extends DateTimeQueryBinnerBase {

    /**
     * Sort flags go to the base class, which builds the default partition manager from them.
     */
    public DateTimeQueryBinner(String columnName, boolean ascending, boolean byDomainOrder, VizportalAdaptor vizportalAdaptor) {
        super(columnName, ascending, byDomainOrder, BasicType.Datetime.expressionConverter, vizportalAdaptor);
    }

    /**
     * Accepts a prepared manager, which the prepopulated-values subclass seeds before passing it
     * in.
     */
    public DateTimeQueryBinner(String columnName, SortedPartitionManager sortedPartitionManager, VizportalAdaptor vizportalAdaptor) {
        super(columnName, BasicType.Datetime.expressionConverter, sortedPartitionManager, vizportalAdaptor);
    }

    @Override
    public AnalysisResult getResult(DateBinnerProperties properties) {
        // A fresh creator is built per call from the current properties. The continuous creator is
        // fixed at nanosecond granularity, and ContinuousDomainBinCreator makes the choice between
        // the two creators.
        BinCreator<DateTimeDomainCountProvider> binCreator = new ContinuousDomainBinCreator<>(
                properties,
                new DateTimeDomainDiscreteBinCreator(properties, vizportalAdaptor),
                new DateDomainContinuousBinCreator(properties, DateGranularity.nanos, vizportalAdaptor));

        return processResult(binCreator);
    }

}

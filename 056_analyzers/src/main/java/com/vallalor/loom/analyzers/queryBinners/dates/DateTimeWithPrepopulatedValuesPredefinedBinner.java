/*
 * Predefined-interval datetime binner whose partition manager is seeded up front with one
 * zero-count row per given value. It uses the same seeding factory as
 * DateTimeWithPrepopulatedValuesQueryBinner.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;

/**
 * Bin datetime by predefined interval that will always contain all of the passed in values
 */
public class DateTimeWithPrepopulatedValuesPredefinedBinner extends DateTimePredefinedBinner {
    public DateTimeWithPrepopulatedValuesPredefinedBinner(boolean sortAscending,
                                                   String columnName,
                                                   DefinedBinIntervals definedBinIntervals,
                                                   boolean sortByDomainAsc,
                                                   List<? extends Comparable> values,
                                                          VizportalAdaptor vizportalAdaptor) {

        // The seeded manager goes to the parent constructor that accepts a manager, so no default
        // manager is built. The sort flags are used only here, in building that manager.
        super(columnName, definedBinIntervals,
              DateTimeWithPrepopulatedValuesQueryBinner.createSortedPartitionManagerWithPrepopulatedValues(sortAscending,
                                                                                                            columnName,
                                                                                                            sortByDomainAsc,
                                                                                                            values),
                vizportalAdaptor);
    }
}

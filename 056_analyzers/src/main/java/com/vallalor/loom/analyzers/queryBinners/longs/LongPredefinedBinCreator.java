/*
 * Gives the long-typed predefined-interval bin creator a raw, non-generic name. All behaviour,
 * including how the defined intervals and binner properties are used, comes from
 * LongPredefinedBinCreatorBase.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class LongPredefinedBinCreator
        extends LongPredefinedBinCreatorBase {

    public LongPredefinedBinCreator(DefinedBinIntervals definedBinIntervals,
                                    BinnerProperties binnerProperties,
                                    VizportalAdaptor vizportalAdaptor) {
        super(definedBinIntervals, binnerProperties, vizportalAdaptor);
    }
}

/*
 * Concrete long merge combiner over LongDomainCountProvider and LongColumnProvider. Both
 * constructors pass ascending as nullsInBeginning. An ascending combiner therefore looks for the
 * null entry at the front of each input, and a descending one looks at the back.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import java.util.BitSet;

public class LongResultsCombiner extends LongResultsCombinerBase<LongDomainCountProvider, LongColumnProvider>
{

    public LongResultsCombiner(final int batchSize, final String columnName, final boolean ascending)
    {
        super(batchSize, columnName, ascending, ascending);
    }

    public LongResultsCombiner(final String columnName, final boolean ascending)
    {
        // Gets DEFAULT_BATCH_SIZE through the parent's shorter constructor.
        super(columnName, ascending, ascending);
    }

    @Override
    public LongDomainCountProvider createDomainCountProvider()
    {
        return new LongDomainCountProvider();
    }

    @Override
    protected LongColumnProvider createColumnProvider(final String name, final String type, final int capacity,
                                                      final BitSet nulls,
                                                      final long[] values,
                                                      final int bufferNumber)
    {
        return new LongColumnProvider(name, type, capacity, nulls, values, bufferNumber);
    }

}

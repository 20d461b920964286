/*
 * Binds the frequency-sorted long merge to concrete types: results are held in
 * LongDomainCountProvider, and each flushed batch becomes a LongColumnProvider. Both constructors
 * pass true as nullsInBeginning, so null entries are looked for at the front of each input and
 * never at the end. The two-argument form uses DEFAULT_BATCH_SIZE, which is 16384 entries per
 * flushed buffer.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import java.util.BitSet;

/**
 * Longs version of FrequencySortedResultsCombiner
 */
public class LongFrequencySortedResultsCombiner extends LongFrequencySortedResultsCombinerBase<LongDomainCountProvider,
        LongColumnProvider>
{

    public LongFrequencySortedResultsCombiner(final int batchSize, final String columnName,
                                              final boolean ascending)
    {
        super(batchSize, columnName, ascending, true);
    }

    public LongFrequencySortedResultsCombiner(final String columnName, final boolean ascending)
    {
        super(DEFAULT_BATCH_SIZE, columnName, ascending, true);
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
        // Called by updateBuffers for the domain column. bufferNumber is the number of buffers
        // already in the result, so batches are numbered 0, 1, 2 in the order they are flushed.
        return new LongColumnProvider(name, type, capacity, nulls, values, bufferNumber);
    }

}

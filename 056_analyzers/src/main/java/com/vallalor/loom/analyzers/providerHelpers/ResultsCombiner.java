/*
 * Shared base for combiners that merge two domain/count results into a fresh one. It holds the
 * batch size, column name, null tally and write position. Subclasses fill their own buffers, call
 * updateBuffersIfNeeded after each write, and call updateBuffersAtEnd once at the end.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.common.collections.ImmutableBitSet;

public abstract class ResultsCombiner<T extends AbstractDomainCountProvider>
{

    public static final ImmutableBitSet EMPTY_BITSET = new ImmutableBitSet();
    public static final int DEFAULT_BATCH_SIZE = 16384;

    protected final int batchSize;
    protected final String columnName;

    /**
     * Only ever added to, so it totals the nulls over every combine this combiner performs.
     */
    protected long numNulls = 0;
    protected int currBufferIndex = 0;

    public ResultsCombiner(int batchSize, String columnName)
    {
        this.batchSize = batchSize;
        this.columnName = columnName;
    }

    public ResultsCombiner(String columnName)
    {
        this(DEFAULT_BATCH_SIZE, columnName);
    }


    public long getNumNulls()
    {
        return numNulls;
    }


    public abstract T combineAndClear(T left, T right);

    public abstract T createDomainCountProvider();

    protected abstract void updateBuffers(T retVal);

    protected final void updateBuffersIfNeeded(T retVal)
    {
        if (currBufferIndex == batchSize)
        {
            updateBuffers(retVal);
        }

    }

    /**
     * Skips the flush when the last batch ended exactly full. For example, with batchSize 4 and 8
     * entries, both flushes happen inside the loop and the index is already 0 here.
     */
    protected final void updateBuffersAtEnd(T retVal)
    {
        if (currBufferIndex != 0)
        {
            updateBuffers(retVal);
        }
    }


}

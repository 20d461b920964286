/*
 * Merges two sorted long domain/count results into one sorted result, summing the counts of equal
 * domains and cutting the output into batches. Output goes into two parallel arrays indexed by
 * currBufferIndex. Whenever a batch fills, and once at the end, updateBuffers wraps the arrays as
 * a domain column and a count column and adds the pair to the result. combineAndClear runs in this
 * order: eatNulls, the two-cursor merge, eatRestOfResults for leftovers, a final flush, then
 * clearing both inputs.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import java.util.BitSet;

public abstract class LongResultsCombinerBase<T extends LongDomainCountProviderBase<U>,
        U extends LongColumnProvider> extends ResultsCombiner<T>
{
    protected final boolean ascending;
    /**
     * Chooses where eatNulls looks for the null entry: the first entry of each input when true,
     * the last entry when false.
     */
    private final boolean nullsInBeginning;

    /**
     * Parallel output buffers: slot i holds a domain and its summed count. Only the first
     * currBufferIndex slots are filled.
     */
    long[] currDomainBuffer;
    long[] currCountBuffer;

    public LongResultsCombinerBase(final int batchSize, final String columnName,
                                   final boolean ascending, final boolean nullsInBeginning)
    {
        super(batchSize, columnName);
        currDomainBuffer = new long[batchSize];
        currCountBuffer = new long[batchSize];
        this.ascending = ascending;
        this.nullsInBeginning = nullsInBeginning;
    }

    public LongResultsCombinerBase(final String columnName, final boolean ascending, final boolean nullsInBeginning)
    {
        this(DEFAULT_BATCH_SIZE, columnName, ascending, nullsInBeginning);
    }

    protected abstract U createColumnProvider(String name, String type, int capacity,
                                                           BitSet nulls, long[] values, int bufferNumber);

    @Override
    protected void updateBuffers(final T retVal)
    {
        int bufferNumber = retVal.numBuffers();

        // Both columns get currBufferIndex as their capacity. A final partial batch of 3 entries
        // therefore yields columns of length 3, even though the arrays hold batchSize slots.
        U domains = createColumnProvider(columnName, "integer", currBufferIndex, EMPTY_BITSET, currDomainBuffer,
                bufferNumber);
        LongColumnProvider counts = new LongColumnProvider(columnName, "integer", currBufferIndex, EMPTY_BITSET,
                currCountBuffer, bufferNumber);

        retVal.addProvider(domains, counts);

        // New arrays are allocated so that later writes do not land in the arrays just handed to
        // the two providers.
        currDomainBuffer = new long[batchSize];
        currCountBuffer = new long[batchSize];
        currBufferIndex = 0;
    }

    @Override
    public T combineAndClear(T leftResults, T rightResults)
    {
        T retVal = createDomainCountProvider();
        leftResults.start();
        rightResults.start();

        // If one side has nothing to read, the other is returned unchanged and not cleared.
        // eatNulls is never reached, so that input's null entry stays in it and is not added to
        // numNulls.
        if (leftResults.pastEnd())
        {
            leftResults.clear();
            return rightResults;
        }

        if (rightResults.pastEnd())
        {
            rightResults.clear();
            return leftResults;
        }

        eatNulls(leftResults, rightResults);

        // Runs while both cursors have entries. Each pass writes exactly one output entry and
        // advances one or both inputs. Example, ascending: left 1→2, 3→1 and right 3→4, 5→1 give
        // 1→2, then 3→5 from the equal case, then 5→1 from eatRestOfResults.
        while (!leftResults.pastEnd() && !rightResults.pastEnd())
        {
            long currLeft = leftResults.peekDomain();
            long currRight = rightResults.peekDomain();

            // Note:  The comparison, except for the case of currLeft == currRight, is reversed.
            // This is becuase in descending order, right < left instead of left < right.  By reversing
            // reversing the numbers, this is handled only once.  This needs to correspond to the write below.
            long comparison = (ascending ? Long.compare(currLeft, currRight) : Long.compare(currRight, currLeft));

            if (comparison == 0)
            {
                currDomainBuffer[currBufferIndex] = currLeft;
                currCountBuffer[currBufferIndex] = leftResults.peekCount() + rightResults.peekCount();
                leftResults.next();
                rightResults.next();
                currBufferIndex++;
            }
            else if (comparison < 0)
            {
                currDomainBuffer[currBufferIndex] = currLeft;
                currCountBuffer[currBufferIndex] = leftResults.peekCount();
                leftResults.next();
                currBufferIndex++;
            }
            else
            {
                currDomainBuffer[currBufferIndex] = currRight;
                currCountBuffer[currBufferIndex] = rightResults.peekCount();
                rightResults.next();
                currBufferIndex++;
            }

            // Checked after every single write, so the index never passes batchSize.
            updateBuffersIfNeeded(retVal);
        }

        // At most one input still has entries here. The other call finds its input past the end
        // and writes nothing.
        eatRestOfResults(leftResults, retVal);
        eatRestOfResults(rightResults, retVal);
        updateBuffersAtEnd(retVal);

        leftResults.clear();
        rightResults.clear();
        return retVal;
    }

    /**
     * Takes at most one null entry from each input and adds its count to numNulls. With
     * nullsInBeginning it steps past the first entry; otherwise it removes the last entry from the
     * input itself.
     */
    protected void eatNulls(final T leftResults, final T rightResults)
    {
        if (nullsInBeginning)
        {
            if (leftResults.peekIsNull())
            {
                numNulls += leftResults.peekCount();
                leftResults.next();
            }
            if (rightResults.peekIsNull())
            {
                numNulls += rightResults.peekCount();
                rightResults.next();
            }
        }
        else
        {
            if (leftResults.isLastNull())
            {
                numNulls += leftResults.peekLastCount();
                leftResults.removeLast();
            }
            if (rightResults.isLastNull())
            {
                numNulls += rightResults.peekLastCount();
                rightResults.removeLast();
            }
        }
    }

    /**
     * Copies every remaining entry of one input in order, flushing whenever a batch fills.
     */
    protected void eatRestOfResults(final T results, final T retVal)
    {
        while (!results.pastEnd())
        {
            long left = results.peekDomain();
            currDomainBuffer[currBufferIndex] = left;
            currCountBuffer[currBufferIndex] = results.peekCount();
            results.next();
            currBufferIndex++;
            updateBuffersIfNeeded(retVal);
        }
    }

}

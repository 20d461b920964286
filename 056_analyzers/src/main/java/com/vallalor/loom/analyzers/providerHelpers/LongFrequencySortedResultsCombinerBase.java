/*
 * Merges two long domain/count results into one. Unlike the parent's streaming merge, the output
 * order comes from a map merge followed by a sort. Each input is turned into a map, and the two
 * maps are merged. The merged map is then ordered by convertMapToList, using a long comparator
 * that flips its arguments for descending. The ordered entries are written through the parent's
 * buffers, with updateBuffersIfNeeded cutting them into batches.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import java.util.List;
import java.util.Map;

public abstract class LongFrequencySortedResultsCombinerBase<T extends LongDomainCountProviderBase<U>,
        U extends LongColumnProvider> extends LongResultsCombinerBase<T, U>
{
    public LongFrequencySortedResultsCombinerBase(final int batchSize, final String columnName,
                                                  final boolean ascending, final boolean nullsInBeginning)
    {
        super(batchSize, columnName, ascending, nullsInBeginning);
    }

    public LongFrequencySortedResultsCombinerBase(final String columnName, final boolean ascending,
                                                  final boolean nullsInBeginning)
    {
        this(DEFAULT_BATCH_SIZE, columnName, ascending, nullsInBeginning);
    }

    @Override
    public T combineAndClear(T leftResults,
                             T rightResults)
    {
        T retVal = createDomainCountProvider();
        leftResults.start();
        rightResults.start();

        // When one side has nothing to read, the other input is returned as is and is not cleared.
        // Its null entry is not counted, because eatNulls is never reached.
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

        // This runs before the conversion, so the null entries that eatNulls takes are counted in
        // numNulls and passed over first.
        eatNulls(leftResults, rightResults);

        java.util.Map<Long, Long> leftResultsMap = FrequencySortedCombinerUtilities.convertLongDomainCountProviderToMap(leftResults);
        java.util.Map<Long, Long> rightResultsMap = FrequencySortedCombinerUtilities.convertLongDomainCountProviderToMap(rightResults);

        java.util.Map<Long, Long> mergedMap =
                FrequencySortedCombinerUtilities.mergeDomainCountProviders(leftResultsMap, rightResultsMap);

        java.util.List<Map.Entry<Long, Long>> mergedList = FrequencySortedCombinerUtilities.convertMapToList(mergedMap, (left, right) -> {
            if (ascending)
            {
                return Long.compare(left, right);
            }
            return Long.compare(right, left);  // reverse LHS/RHS to get reversed order.
        }, ascending);

        // Each entry is written to parallel slots in the domain and count buffers. A full batch is
        // flushed right away.
        for (Map.Entry<Long, Long> listEntry : mergedList)
        {
            Map.Entry<Long, Long> mapEntry = listEntry;
            currDomainBuffer[currBufferIndex] = mapEntry.getKey();
            currCountBuffer[currBufferIndex] = mapEntry.getValue();
            currBufferIndex++;
            updateBuffersIfNeeded(retVal);
        }

        // Appends, after the sorted list, any entries still before each input's end. Then the last
        // partial batch is flushed.
        eatRestOfResults(leftResults, retVal);
        eatRestOfResults(rightResults, retVal);
        updateBuffersAtEnd(retVal);

        leftResults.clear();
        rightResults.clear();
        return retVal;
    }

}

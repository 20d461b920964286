/*
 * Builds the final analysis result from the merged partitions. Before generating it, null entries
 * are stripped from the partitions and their counts are added to the null total.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;

public class SortedPartitionManager<T extends AbstractDomainCountProvider> extends GeneralSortedPartitionManager
{
    public SortedPartitionManager(final ResultsCombiner combiner, final boolean nullsInBeginning)
    {
        super(combiner, nullsInBeginning);
    }

    public synchronized AnalysisResult getResult(final BinCreator resultGenerator)
    {
        // Nothing has been added yet, so there is no result to build.
        if (this.currentPartition == null && this.previousPartitions == null)
        {
            return null;
        }
        assurePartitionMerged();
        // Works on a local copy, so numNulls itself is not changed by this call.
        long currNulls = numNulls;
        previousPartitions.start();
        // Loops until neither end holds a null. With nullsInBeginning the front is checked first;
        // the back is checked whenever the front is not taken. Removed entries are gone from
        // previousPartitions. Example: numNulls 2 and a leading null of count 5 gives 7.
        while (!previousPartitions.pastEnd())
        {
            if (nullsInBeginning && previousPartitions.peekIsNull())
            {
                currNulls += previousPartitions.peekCount();
                previousPartitions.next();
            }
            else if (previousPartitions.isLastNull())
            {
                currNulls += previousPartitions.peekLastCount();
                previousPartitions.removeLast();
            }
            else
                break;
        }
        return resultGenerator.generate(version, previousPartitions, currNulls);
    }
}

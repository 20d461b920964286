/*
 * String version of the frequency-sorted merge. Each input is turned into a map of domain to
 * count, and the two maps are merged. The merged entries are ordered by convertMapToList, using
 * the comparator held by the parent and this class's ascending flag. The ordered entries are
 * written through the parent's buffers in batches and flushed, and then both inputs are cleared.
 * Null entries are taken first by eatNulls.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StringFrequencySortedResultsCombiner extends StringResultsCombiner
{
    /**
     * Kept here and handed to convertMapToList; the parent receives only the comparator and true.
     */
    final boolean ascending;

    public StringFrequencySortedResultsCombiner(int batchSize, String columnName, Comparator<String> comparator,
            boolean ascending)
    {
        super(batchSize, columnName, comparator, true);
        this.ascending = ascending;
    }

    public StringFrequencySortedResultsCombiner(String columnName, Comparator<String> comparator, boolean ascending)
    {
        this(DEFAULT_BATCH_SIZE, columnName, comparator, ascending);
    }

    @Override
    public StringDomainCountProvider combineAndClear(StringDomainCountProvider leftResults,
            StringDomainCountProvider rightResults)
    {
        StringDomainCountProvider retVal = new StringDomainCountProvider();
        leftResults.start();
        rightResults.start();

        // An empty side means the other input is returned untouched and uncleared.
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

        // The null entries it takes are counted in numNulls and passed over before the conversion
        // reads the inputs.
        eatNulls(leftResults, rightResults);

        java.util.Map<String, Long> leftResultsMap =
                FrequencySortedCombinerUtilities.convertStringDomainCountProviderToMap(leftResults);
        java.util.Map<String, Long> rightResultsMap =
                FrequencySortedCombinerUtilities.convertStringDomainCountProviderToMap(rightResults);

        java.util.Map<String, Long> mergedMap =
                FrequencySortedCombinerUtilities.mergeDomainCountProviders(leftResultsMap, rightResultsMap);

        java.util.List<java.util.Map.Entry<String, Long>> mergedList =
                FrequencySortedCombinerUtilities.convertMapToList(mergedMap, this.comparator, this.ascending);

        for (java.util.Map.Entry<String, Long> listEntry : mergedList)
        {
            java.util.Map.Entry<String, Long> mapEntry = listEntry;
            currDomainBuffer[currBufferIndex] = mapEntry.getKey();
            currCountBuffer[currBufferIndex] = mapEntry.getValue();
            currBufferIndex++;
            // Flushes each full batch as it fills; the final partial batch is flushed after the
            // loop.
            updateBuffersIfNeeded(retVal);
        }

        updateBuffersAtEnd(retVal);

        leftResults.clear();
        rightResults.clear();
        return retVal;
    }

}

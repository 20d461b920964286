package com.vallalor.loom.analyzers.providerHelpers;

import java.util.List;
import java.util.Map;

public class DoubleFrequencySortedResultsCombiner extends DoubleResultsCombiner
{
	public DoubleFrequencySortedResultsCombiner(int batchSize, String columnName, boolean ascending)
	{
		// Nulls are always taken from the front here, whatever the sort direction.
		super(batchSize, columnName, ascending, true);
	}

	public DoubleFrequencySortedResultsCombiner(String columnName, boolean ascending)
	{
		this(16384, columnName, ascending);
	}

	/**
	 * Override of combiner to do map-based implementation, as merging frequency sorted requires sorting.
	 *
	 * @param leftResults first list of results
	 * @param rightResults second list of results
	 * @return merged results
	 */
	@Override
	public DoubleDomainCountProvider combineAndClear(DoubleDomainCountProvider leftResults, DoubleDomainCountProvider rightResults)
	{
		DoubleDomainCountProvider retVal = new DoubleDomainCountProvider();

		leftResults.start();
		rightResults.start();

		// An empty side returns the other input unchanged, without re-sorting and without touching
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

		// Front nulls go to numNulls before the maps are built, so they are not merged as ordinary
		// values.
		eatNulls(leftResults, rightResults);

		// store results in a map to be merged
		Map<Double, Long> leftResultsMap = FrequencySortedCombinerUtilities.convertDoubleDomainCountProviderToMap(leftResults);
		Map<Double, Long> rightResultsMap = FrequencySortedCombinerUtilities.convertDoubleDomainCountProviderToMap(rightResults);

		// merge maps
		Map<Double, Long> mergedMap = FrequencySortedCombinerUtilities.mergeDomainCountProviders(leftResultsMap, rightResultsMap);

		// sort merged results to put them back into frequency sorted order
		List<Map.Entry<Double, Long>> mergedList = FrequencySortedCombinerUtilities.convertMapToList(mergedMap, (left, right) ->
		{
			// equal counts are ordered by domain value
			if (ascending)
			{
				// Ties on count are ordered by domain value in the same direction as the counts.
				return Double.compare(left, right);
			}
			else
			{
				return Double.compare(right, left);
			}
		}, ascending);

		// refill retVals
		for (Map.Entry<Double, Long> listEntry : mergedList)
		{
			Map.Entry<Double, Long> mapEntry = listEntry;
			// Rows go through the same batch buffers as the merge path in DoubleResultsCombiner.
			currDomainBuffer[currBufferIndex] = mapEntry.getKey();
			currCountBuffer[currBufferIndex] = mapEntry.getValue();
			currBufferIndex++;
			updateBuffersIfNeeded(retVal);
		}

		// update buffers at end of loop
		updateBuffersAtEnd(retVal);

		// Inputs are cleared only after their contents were copied into the maps.
		leftResults.clear();
		rightResults.clear();
		return retVal;
	}
}

package com.vallalor.loom.analyzers.providerHelpers;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class containing static utility functions used by all frequency sorted combiner types
 */
public class FrequencySortedCombinerUtilities
{
	/**
	 * Drains the provider and leaves it past the end. A domain seen twice keeps only its last
	 * count.
	 */
	public static HashMap<String, Long> convertStringDomainCountProviderToMap(StringDomainCountProvider provider)
	{
		HashMap<String, Long> retVal = new HashMap<>();

		while (!provider.pastEnd())
		{
			retVal.put(provider.peekDomain(), provider.peekCount());
			provider.next();
		}

		return retVal;
	}

	/**
	 * Drains the provider the same way as the string version.
	 */
	public static <T extends LongDomainCountProviderBase> HashMap<Long, Long> convertLongDomainCountProviderToMap(T provider)
	{
		HashMap<Long, Long> retVal = new HashMap<>();

		while (!provider.pastEnd())
		{
			retVal.put(provider.peekDomain(), provider.peekCount());
			provider.next();
		}

		return retVal;
	}

	public static HashMap<Double, Long> convertDoubleDomainCountProviderToMap(DoubleDomainCountProvider provider)
	{
		HashMap<Double, Long> retVal = new HashMap<>();

		while (!provider.pastEnd())
		{
			retVal.put(provider.peekDomain(), provider.peekCount());
			provider.next();
		}

		return retVal;
	}

	/**
	 * Sums counts for keys present in both maps; neither input is modified. Example: {a:2, b:1}
	 * and {a:3, c:5} give {a:5, b:1, c:5}.
	 */
	public static <T> HashMap<T, Long> mergeDomainCountProviders(Map<T, Long> left, Map<T, Long> right)
	{
		HashMap<T, Long> retVal = new HashMap<>();

		// first, iterate through left keys and insert them into the map, handling values collisions with right
		for (Map.Entry<T, Long> leftVal : left.entrySet())
		{
			T currKey = leftVal.getKey();
			Long leftCount = leftVal.getValue();

			if (right.containsKey(currKey))
			{
				// value exists in both maps
				retVal.put(currKey, leftCount + right.get(currKey));
			}
			else
			{
				// only exists in left map
				retVal.put(currKey, leftCount);
			}
		}

		// now iterate through right keys, ignoring collisions with left keys
		for (Map.Entry<T, Long> rightVal : right.entrySet())
		{
			T currKey = rightVal.getKey();
			if (!retVal.containsKey(currKey))
			{
				retVal.put(currKey, rightVal.getValue());
			}
		}

		return retVal;
	}

	/**
	 * Orders by count, ascending or descending, and uses the comparator only on ties. Returns a
	 * raw List of map entries.
	 */
	public static <T> List convertMapToList(Map<T, Long> inputMap, Comparator<T> comparator, boolean ascending)
	{
		// Entries are copied into a new list, so sorting leaves the map unchanged.
		List<Map.Entry<T, Long>> list = new LinkedList<>(inputMap.entrySet());

		list.sort((left, right) ->
		{
			// Only the sign of the difference is used.
			long countDiff = left.getValue() - right.getValue();

			if (countDiff == 0)
			{
				// counts are the same, sort by domain value
				return comparator.compare(left.getKey(), right.getKey());
			}
			else
			{
				// sort by count
				if (ascending)
				{
					return countDiff > 0 ? 1 : -1;
				}
				else
				{
					return countDiff > 0 ? -1 : 1;
				}
			}
		});

		return list;
	}
}

package com.vallalor.loom.analyzers.providerHelpers;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.utils.TriFunction;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

/**
 * Base class for partition manager for sorted string, long, and double data roles.
 *
 * @param <T> domain count provider type
 */
public class GeneralSortedPartitionManager<T extends AbstractDomainCountProvider>
{
	protected final boolean nullsInBeginning;

	/**
	 * Version used for caching analysis result
	 */
	protected long version;

	/**
	 * Nulls counted by the combiner during merges; nulls still inside the merged result are added
	 * in getAnalysisResult.
	 */
	protected int numNulls = 0;
	/**
	 * Nulls taken off the end of previousPartitions in getAnalysisResult; they are no longer seen by the combiner.
	 */
	private long removedNulls = 0;
	protected T currentPartition = null;
	protected T previousPartitions = null;
	protected final ResultsCombiner<T> combiner;

	public GeneralSortedPartitionManager(ResultsCombiner<T> combiner, boolean nullsInBeginning)
	{
		this.combiner = combiner;
		this.nullsInBeginning = nullsInBeginning;
	}

	/**
	 * @param newPartition next partition to start working on
	 */
	public synchronized void startPartition(T newPartition)
	{
		// The old current partition is merged first, so it is not lost when a new one starts.
		assurePartitionMerged();
		currentPartition = newPartition;
	}

	public synchronized void update(AbstractColumnProvider[] columns)
	{
		// Updates that arrive before any startPartition are ignored.
		if (currentPartition == null)
		{
			return;
		}

		version = System.nanoTime(); // our data is changing, so invalidate the cache
		AbstractColumnProvider domainValue = ProviderUtils.findColumn("Dimension", columns);
		// Expects columns named Dimension and Measure, the measure being a LongColumnProvider.
		LongColumnProvider count = (LongColumnProvider) ProviderUtils.findColumn("Measure", columns);
		currentPartition.addProvider(domainValue, count);
	}

	public final int getNumNulls()
	{
		return numNulls;
	}

	public synchronized AnalysisResult getAnalysisResult(TriFunction<Long, T, Long, AnalysisResult> generationFunction)
	{
		if (currentPartition == null && previousPartitions == null)
		{
			// didn't start yet.
			return null;
		}

		assurePartitionMerged();

		// A local copy keeps repeated calls from adding to the field.
		long currNulls = numNulls + removedNulls;

		// now that we've assured that the current partition is merged, pull the nulls off the front or the back of the previous partitions.
		previousPartitions.start();
		// Nulls are taken out of previousPartitions itself. When nullsInBeginning is set but the
		// first entry is not null, the last entry is still checked.
		if (!previousPartitions.pastEnd())
		{
			if (nullsInBeginning && previousPartitions.peekIsNull())
			{
				currNulls += previousPartitions.peekCount();
				previousPartitions.next();
			}
			else if (previousPartitions.isLastNull())
			{
				long lastNulls = previousPartitions.peekLastCount();
				removedNulls += lastNulls;
				currNulls += lastNulls;
				previousPartitions.removeLast();
			}
		}
		return generationFunction.apply(version, previousPartitions, currNulls);
	}

	/**
	 * numNulls and version are left unchanged.
	 */
	public synchronized void clear()
	{
		if (previousPartitions != null)
		{
			previousPartitions.clear();
			previousPartitions = null;
		}
		removedNulls = 0;
		if (currentPartition != null)
		{
			currentPartition.clear();
			currentPartition = null;
		}
	}

	public final GeneralSortedPartitionManager setVersion(long version)
	{
		this.version = version;
		return this;
	}

	@VisibleForTesting
	synchronized final void assurePartitionMerged()
	{
		// The first partition is adopted as is; later ones are merged into previousPartitions by
		// the combiner, which clears both inputs.
		if (currentPartition != null)
		{
			if (previousPartitions == null)
			{
				previousPartitions = currentPartition;
			}
			else
			{
				previousPartitions = combiner.combineAndClear(previousPartitions, currentPartition);
				// numNulls takes the combiner's running total rather than adding to it.
				numNulls = (int) combiner.getNumNulls();
			}
			currentPartition = null;
		}
	}

	@VisibleForTesting
	T getCurrentPartition()
	{
		return currentPartition;
	}

	@VisibleForTesting
	T getPreviousPartitions()
	{
		return previousPartitions;
	}

	public ResultsCombiner<T> getCombiner()
	{
		return combiner;
	}
}

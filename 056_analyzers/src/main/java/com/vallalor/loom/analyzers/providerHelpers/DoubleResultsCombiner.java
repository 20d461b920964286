/*
 * Merges two double domain-count results, each sorted by domain in the configured direction, into
 * one new result, summing counts of equal domains and moving null entries into numNulls. Merged
 * rows go into two parallel staging arrays that are flushed as column providers into the output,
 * and both inputs are cleared afterwards.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

public class DoubleResultsCombiner extends ResultsCombiner<DoubleDomainCountProvider>
{

	protected final boolean ascending;
	private final boolean nullsInBeginning;
	/**
	 * Parallel staging arrays: slot currBufferIndex of each holds one merged domain and its count.
	 */
	double[] currDomainBuffer;
	long[] currCountBuffer;

	public DoubleResultsCombiner(int batchSize, String columnName, boolean ascending, boolean nullsInBeginning)
	{
		super(batchSize, columnName);
		currDomainBuffer = new double[batchSize];
		currCountBuffer = new long[batchSize];
		this.ascending = ascending;
		this.nullsInBeginning = nullsInBeginning;
	}

	public DoubleResultsCombiner(String columnName, boolean ascending, boolean nullsInBeginning)
	{
		this(16384, columnName, ascending, nullsInBeginning);
	}

	@Override
	protected void updateBuffers(DoubleDomainCountProvider retVal)
	{
		final int bufferNumber = retVal.numBuffers();
		// Only the first currBufferIndex slots form the column; the buffer number is the count of
		// providers already in retVal.
		final DoubleColumnProvider domains = new DoubleColumnProvider(columnName, "integer", currBufferIndex, EMPTY_BITSET, currDomainBuffer, bufferNumber);
		final LongColumnProvider counts = new LongColumnProvider(columnName, "integer", currBufferIndex, EMPTY_BITSET, currCountBuffer, bufferNumber);
		retVal.addProvider(domains, counts);

		// Fresh arrays are allocated rather than reset, so the arrays just handed to retVal are
		// not written again.
		currDomainBuffer = new double[batchSize];
		currCountBuffer = new long[batchSize];
		currBufferIndex = 0;
	}

	@Override
	public DoubleDomainCountProvider combineAndClear(DoubleDomainCountProvider leftResults, DoubleDomainCountProvider rightResults)
	{
		DoubleDomainCountProvider retVal = new DoubleDomainCountProvider();

		leftResults.start();
		rightResults.start();

		// If either side is empty the other is returned as it stands, without eatNulls, so its
		// null entry stays in place.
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

		// Nulls are taken out first so the loop compares only real domain values.
		eatNulls(leftResults, rightResults);

		while (!leftResults.pastEnd() && !rightResults.pastEnd())
		{
			double currLeft = leftResults.peekDomain();
			double currRight = rightResults.peekDomain();
			// The sign picks the side: ascending with left 2.0 and right 5.0 gives -3.0, so the
			// left row is written and only the left advances.
			double comparison = ascending ? (currLeft - currRight) : (currRight - currLeft);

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

			updateBuffersIfNeeded(retVal);
		}

		// once one side is exhausted, copy over whatever remains on the other side.
		eatRestOfResults(leftResults, retVal);
		// Only one side can still have rows here; the call for the exhausted side writes nothing.
		eatRestOfResults(rightResults, retVal);
		// flush the partially filled buffer.
		updateBuffersAtEnd(retVal);
		leftResults.clear();
		rightResults.clear();
		return retVal;
	}

	@Override
	public DoubleDomainCountProvider createDomainCountProvider()
	{
		return new DoubleDomainCountProvider();
	}

	protected void eatNulls(DoubleDomainCountProvider leftResults, DoubleDomainCountProvider rightResults)
	{
		// At most one null entry per side is taken: the first when nulls sort first, otherwise the
		// last, which is removed from its provider.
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

	private void eatRestOfResults(DoubleDomainCountProvider results, DoubleDomainCountProvider retVal)
	{
		while (!results.pastEnd())
		{
			double left = results.peekDomain();
			currDomainBuffer[currBufferIndex] = left;
			currCountBuffer[currBufferIndex] = results.peekCount();
			results.next();
			currBufferIndex++;
			updateBuffersIfNeeded(retVal);
		}
	}
}

/*
 * Supplies date-time types to the long-valued frequency-sorted combiner base: each instance
 * creates empty DateTimeDomainCountProvider results and wraps long arrays as
 * DateTimeColumnProvider columns.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;

import java.util.BitSet;

public class DateTimeFrequencySortedResultsCombiner extends LongFrequencySortedResultsCombinerBase<DateTimeDomainCountProvider, DateTimeColumnProvider>
{
	public DateTimeFrequencySortedResultsCombiner(int batchSize, String columnName, boolean ascending)
	{
		// The last base argument is fixed to true here, whatever the ascending flag.
		super(batchSize, columnName, ascending, true);
	}

	public DateTimeFrequencySortedResultsCombiner(String columnName, boolean ascending)
	{
		super(columnName, ascending, true);
	}

	@Override
	public DateTimeDomainCountProvider createDomainCountProvider()
	{
		return new DateTimeDomainCountProvider();
	}

	@Override
	protected DateTimeColumnProvider createColumnProvider(String name, String typeName, int size, BitSet nullBitset, long[] data, int domainNumber)
	{
		// The typeName argument is not passed on; the column is built from name, size, null bits,
		// data and domain number.
		return new DateTimeColumnProvider(name, size, nullBitset, data, domainNumber);
	}
}

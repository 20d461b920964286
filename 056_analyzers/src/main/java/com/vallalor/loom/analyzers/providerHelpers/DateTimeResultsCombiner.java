/*
 * Supplies date-time types to the long-valued combiner base, creating empty
 * DateTimeDomainCountProvider results and DateTimeColumnProvider columns over long arrays.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.DateTimeColumnProvider;

import java.util.BitSet;

public class DateTimeResultsCombiner extends LongResultsCombinerBase<DateTimeDomainCountProvider, DateTimeColumnProvider>
{
	public DateTimeResultsCombiner(int batchSize, String columnName, boolean ascending)
	{
		// The ascending flag is passed twice, so the last base argument follows it, unlike the
		// frequency-sorted variant, which fixes it to true.
		super(batchSize, columnName, ascending, ascending);
	}

	public DateTimeResultsCombiner(String columnName, boolean ascending)
	{
		super(columnName, ascending, ascending);
	}

	@Override
	public DateTimeDomainCountProvider createDomainCountProvider()
	{
		return new DateTimeDomainCountProvider();
	}

	@Override
	protected DateTimeColumnProvider createColumnProvider(String name, String typeName, int size, BitSet nullBitset, long[] data, int domainNumber)
	{
		return new DateTimeColumnProvider(name, size, nullBitset, data, domainNumber);
	}
}

/*
 * Reads double-valued domains from the column providers held by the count-provider base, at its
 * own cursor or at a given context, and hashes all its domain columns.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.analyzers.utils.ColumnProviderHashingFun;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;

public class DoubleDomainCountProvider extends AbstractDomainCountProvider<DoubleColumnProvider>
{
	public final double peekDomain()
	{
		// The no-argument peeks need start() to have run; assert started checks this only when
		// assertions are enabled.
		assert started;
		return peekDomain(currContext);
	}

	public final double peekDomain(ProviderContext context)
	{
		return context.currDomainProvider.get(context.currInProvider);
	}

	@Override
	public Object peekDomainObject()
	{
		return peekDomain();
	}

	@Override
	public Object peekDomainObject(ProviderContext context)
	{
		return context.currDomainProvider.get(context.currInProvider);
	}

	public final double peekLast()
	{
		assert started;
		// Needs at least one domain provider and a non-empty last one; reads the final element
		// regardless of the cursor.
		final DoubleColumnProvider lastProvider = domainProviders.get(domainProviders.size() - 1);
		return lastProvider.get(lastProvider.getSize() - 1);
	}

	@Override
	protected long hashContents(long seed)
	{
		long currVal = seed;
		for (final DoubleColumnProvider currProvider : allDomainProviders)
		{
			currVal = ColumnProviderHashingFun.hashDoubleProvider(currVal, currProvider);
		}
		return currVal;
	}
}

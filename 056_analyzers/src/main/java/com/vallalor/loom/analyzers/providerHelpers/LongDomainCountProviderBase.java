/*
 * Reads long-valued domains from its domain column providers, at the current cursor or at a given
 * context, boxing them for callers that need objects; subclasses choose the LongColumnProvider
 * subtype.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.analyzers.utils.ColumnProviderHashingFun;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

public class LongDomainCountProviderBase<T extends LongColumnProvider> extends AbstractDomainCountProvider<T>
{
	public final long peekDomain()
	{
		assert started;
		return peekDomain(currContext);
	}

	public final long peekDomain(ProviderContext context)
	{
		return context.currDomainProvider.get(context.currInProvider);
	}

	@Override
	public Long peekDomainObject()
	{
		return peekDomain();
	}

	@Override
	public Long peekDomainObject(ProviderContext context)
	{
		// Unlike the no-argument peek, this asserts started even though it reads only the given
		// context.
		assert started;
		return context.currDomainProvider.get(context.currInProvider);
	}

	public final long peekLast()
	{
		assert started;
		final LongColumnProvider lastProvider = domainProviders.get(domainProviders.size() - 1);
		return lastProvider.get(lastProvider.getSize() - 1);
	}

	@Override
	protected long hashContents(long seed)
	{
		long currVal = seed;
		// Folds the seed through each provider in allDomainProviders in list order, each hash
		// seeding the next.
		for (final T currProvider : allDomainProviders)
		{
			currVal = ColumnProviderHashingFun.hashLongProvider(currVal, currProvider);
		}
		return currVal;
	}
}

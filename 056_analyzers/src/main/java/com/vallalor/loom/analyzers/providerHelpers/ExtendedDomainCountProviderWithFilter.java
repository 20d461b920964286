package com.vallalor.loom.analyzers.providerHelpers;

/**
 * Wraps a provider and skips elements for which the filter's test returns true.
 */
public class ExtendedDomainCountProviderWithFilter<T extends AbstractDomainCountProvider, T1> extends BaseDomainCountProvider<T>
{
	protected final DomainValueBasedProvider<T, T1> domainValueBasedProvider;
	protected final DomainCountFilter<T1> domainCountFilter;

	public ExtendedDomainCountProviderWithFilter(T baseDomainCountProvider, DomainValueBasedProvider<T, T1> domainValueBasedProvider, DomainCountFilter<T1> domainCountFilter)
	{
		super(baseDomainCountProvider);
		this.domainValueBasedProvider = domainValueBasedProvider;
		this.domainCountFilter = domainCountFilter;
	}

	/**
	 * Provider of the values that are checked against the filter.
	 *
	 * @return the provider
	 */
	public final DomainValueBasedProvider<T, T1> getDomainValueBasedProvider()
	{
		return domainValueBasedProvider;
	}

	/**
	 * Peek at the value that will be used for evaluation.
	 *
	 * @return value for filter comparison.
	 */
	public T1 peekExtendedDomainValue()
	{
		// Null when no value provider is set.
		if (domainValueBasedProvider == null)
		{
			return null;
		}
		return domainValueBasedProvider.peekValue();
	}

	/**
	 * Move to a valid element, then check whether the underlying domain count is past the end.
	 */
	@Override
	public boolean pastEnd()
	{
		// Checking the end first moves past filtered elements, so pastEnd and hasNext can advance
		// the cursor.
		moveToValidNext(true);
		return domainCountProvider.pastEnd();
	}

	@Override
	public boolean hasNext()
	{
		moveToValidNext(true);
		return domainCountProvider.hasNext();
	}

	@Override
	public void next()
	{
		moveToValidNext(false);
	}

	/**
	 * With inclusive true the current element is kept if it passes; with false it is stepped over
	 * first. With a null or switched-off filter this is a plain next or a no-op.
	 */
	public void moveToValidNext(boolean inclusive)
	{
		if ((domainCountProvider.pastEnd())||(domainCountFilter == null) || (!domainCountFilter.isOn()))
		{
			if (!inclusive)
			{
				domainCountProvider.next();
			}
			return;
		}

		if (!inclusive)
		{
			domainCountProvider.next();
			if (domainCountProvider.pastEnd())
			{
				return;
			}
		}
		// Skips while test is true, stopping at the first element that fails it or at the end.
		// Needs domainValueBasedProvider whenever the filter is on.
		while (!domainCountProvider.pastEnd())
		{
			T1 valueToEvaluate = domainValueBasedProvider.peekValue();
			if (!domainCountFilter.test(valueToEvaluate))
			{
				return;
			}
			domainCountProvider.next();
		}
	}
}

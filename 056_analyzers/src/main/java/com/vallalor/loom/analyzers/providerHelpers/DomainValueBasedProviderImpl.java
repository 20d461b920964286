/*
 * Base for value providers that read from a wrapped domain count provider, which subclasses reach
 * through the protected field.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.google.common.base.Preconditions;

public abstract class DomainValueBasedProviderImpl<T extends AbstractDomainCountProvider, T1> implements DomainValueBasedProvider<T, T1>
{
	protected final T domainCountProvider;

	public DomainValueBasedProviderImpl(T domainCountProvider)
	{
		// A null provider throws IllegalStateException.
		Preconditions.checkState(domainCountProvider != null);
		this.domainCountProvider = domainCountProvider;
	}
}

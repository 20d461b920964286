package com.vallalor.loom.analyzers.providerHelpers;

/**
 * A provider that provides a value based on the domain value of a domain count provider.
 */
public interface DomainValueBasedProvider<T extends AbstractDomainCountProvider, T1>
{
	/**
	 * Return the value that will be checked against the domain count filter.
	 *
	 * @return the value to check
	 */
	T1 peekValue();
}

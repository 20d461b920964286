package com.vallalor.loom.analyzers.providerHelpers;

/**
 * In ExtendedDomainCountProviderWithFilter, elements for which test returns true are skipped.
 */
public interface DomainCountFilter<T>
{
	/**
	 * @return true if the filter is activated.  If false, no tests will be made.
	 */
	boolean isOn();

	/**
	 * Test the given value against the filter
	 *
	 * @param value the value to test
	 * @return true if the value is within the filter, false otherwise
	 */
	boolean test(T value);
}

package com.vallalor.loom.analyzers.providerHelpers;

/**
 * Cursor over domain/count pairs; the peek methods read the current element and next advances it.
 */
public interface DomainCountProviderContainer<T extends AbstractDomainCountProvider>
{
	public T getDomainCountProvider();

	public int domainsLeft();

	public boolean hasNext();

	/**
	 * Moves to the next valid element in the underlying buffer, or puts it past the end.
	 */
	public void next();

	public boolean pastEnd();

	public boolean peekIsNull();

	public long peekCount();

}

/*
 * Wraps one domain-count provider and forwards cursor movement and peeks to it, so subclasses can
 * add typed accessors while meeting the container interface.
 */
package com.vallalor.loom.analyzers.providerHelpers;

public class BaseDomainCountProvider<T extends AbstractDomainCountProvider> implements DomainCountProviderContainer<T> {
    /**
     * Set once in the constructor; every forwarded call moves or reads this provider's single
     * cursor.
     */
    protected final T domainCountProvider;

    public BaseDomainCountProvider(T domainCountProvider) {
        this.domainCountProvider = domainCountProvider;
    }

    @Override
    public T getDomainCountProvider() {
        return domainCountProvider;
    }

    @Override
    public int domainsLeft() {
        return domainCountProvider.domainsLeft();
    }

    @Override
    public boolean hasNext() {
        return domainCountProvider.hasNext();
    }

    @Override
    public void next() {
        domainCountProvider.next();
    }

    @Override
    public boolean pastEnd() {
        return domainCountProvider.pastEnd();
    }

    @Override
    public boolean peekIsNull() {
        return domainCountProvider.peekIsNull();
    }

    @Override
    public long peekCount() {
        return domainCountProvider.peekCount();
    }
}

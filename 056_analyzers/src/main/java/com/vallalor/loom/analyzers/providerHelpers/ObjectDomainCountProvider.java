/*
 * Base for domain/count providers whose domains are objects. The current domain is read from the
 * column provider and position held in a ProviderContext.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.ObjectColumnProvider;

public abstract class ObjectDomainCountProvider<T, P extends ObjectColumnProvider<T>> extends
        AbstractDomainCountProvider<P>
{

    /**
     * Needs start() to have been called first. The assert only checks this when assertions are
     * enabled.
     */
    public final T peekDomain()
    {
        assert started;
        return currContext.currDomainProvider.get(currContext.currInProvider);
    }

    @Override
    public Object peekDomainObject()
    {
        return peekDomain();
    }

    @Override
    public Object peekDomainObject(ProviderContext context)
    {
        assert started;
        return context.currDomainProvider.get(context.currInProvider);
    }

}

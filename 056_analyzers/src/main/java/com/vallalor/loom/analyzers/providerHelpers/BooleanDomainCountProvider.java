/*
 * Boolean-valued domain-count provider. It reads the domain at the shared cursor or at a supplied
 * lookahead cursor, and hashes its domain providers in list order.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.analyzers.utils.ColumnProviderHashingFun;
import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;

public class BooleanDomainCountProvider extends AbstractDomainCountProvider<BoolColumnProvider> {
    public final boolean peekDomain() {
        assert(started);
        return currContext.currDomainProvider.get(currContext.currInProvider);
    }

    @Override
    public Object peekDomainObject() {
        return peekDomain();
    }

    @Override
    public Object peekDomainObject(ProviderContext context) {
        // Reads through the given cursor rather than currContext, which is what lets peekNDomains
        // look ahead.
        return context.currDomainProvider.get(context.currInProvider);
    }

    @Override
    protected long hashContents(long seed) {
        long currVal = seed;
        for (BoolColumnProvider currProvider : allDomainProviders) {
            currVal = ColumnProviderHashingFun.hashBoolProvider(currVal, currProvider);
        }
        return currVal;
    }
}

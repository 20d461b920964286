/*
 * String object domain/count provider. Its content hash threads the seed through every string
 * domain column provider in list order.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.analyzers.utils.ColumnProviderHashingFun;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

/**
 * The strings version of AbstractDomainCountProvider
 */
public class StringDomainCountProvider extends ObjectDomainCountProvider<String, StringColumnProvider>
{
    @Override
    protected long hashContents(long seed)
    {
        long currVal = seed;
        for (StringColumnProvider currProvider : allDomainProviders)
        {
            currVal = ColumnProviderHashingFun.hashStringProvider(currVal, currProvider);
        }
        return currVal;
    }

}

/*
 * Object domain/count provider for spatial values. Its content hash starts from the seed and folds
 * each domain column provider, in list order, into the running value.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.analyzers.utils.ColumnProviderHashingFun;
import com.vallalor.loom.lang.api.model.providers.SpatialColumnProvider;
import com.vallalor.loom.lang.api.model.types.Spatial;

public class SpatialDomainCountProvider extends ObjectDomainCountProvider<Spatial, SpatialColumnProvider>
{
    @Override
    protected long hashContents(long seed)
    {
        long currVal = seed;
        for (SpatialColumnProvider currProvider : allDomainProviders)
        {
            currVal = ColumnProviderHashingFun.hashSpatialProvider(currVal, currProvider);
        }
        return currVal;
    }

}

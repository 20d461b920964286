/*
 * Combiner bound to spatial domain/count providers. It supplies empty SpatialDomainCountProvider
 * instances through createDomainCountProvider.
 */
package com.vallalor.loom.analyzers.providerHelpers;

public class SpatialResultsCombiner extends ResultsCombiner<SpatialDomainCountProvider>
{

    public SpatialResultsCombiner(String columnName)
    {
        // Only the column name is taken; the batch size is DEFAULT_BATCH_SIZE, which is 16384.
        super(columnName);
    }

    @Override
    public SpatialDomainCountProvider combineAndClear(SpatialDomainCountProvider left,
                                                      SpatialDomainCountProvider right)
    {
        throw new RuntimeException(this.getClass() + "::combineAndClear: not implemented");
    }

    @Override
    public SpatialDomainCountProvider createDomainCountProvider()
    {
        return new SpatialDomainCountProvider();
    }

    @Override
    protected void updateBuffers(SpatialDomainCountProvider retVal)
    {
        throw new RuntimeException(this.getClass() + "::updateBuffers: not implemented");
    }

}

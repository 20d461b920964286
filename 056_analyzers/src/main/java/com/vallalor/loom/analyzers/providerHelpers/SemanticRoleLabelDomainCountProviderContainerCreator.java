package com.vallalor.loom.analyzers.providerHelpers;

import com.google.common.base.Preconditions;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class SemanticRoleLabelDomainCountProviderContainerCreator<T extends AbstractDomainCountProvider>
{
    private final BinnerProperties binnerProperties;
    private final VizportalAdaptor vizportalAdaptor;

    /**
     * Throws IllegalStateException when no semantic role is set.
     */
    public SemanticRoleLabelDomainCountProviderContainerCreator(BinnerProperties binnerProperties, VizportalAdaptor vizportalAdaptor)
    {
        this.binnerProperties = binnerProperties;
        this.vizportalAdaptor = vizportalAdaptor;
        Preconditions.checkState(binnerProperties.semanticRole != null);
    }

    /**
     * A filter is attached only for VALID or INVALID. For ALL or a null state, labels are still
     * provided but nothing is filtered.
     */
    public SemanticRoleLabelDomainCountProviderWithFilter create(T domainCountProvider)
    {
        SemanticRole semanticRole = binnerProperties.getSemanticRole();
        BinnedValueState binnedValueState = binnerProperties.getBinnedValueState();

        SemanticRoleFilter semanticRoleFilter = null;
        if (binnedValueState != null && binnedValueState != BinnedValueState.ALL)
        {
            // VALID,INVALID, but if ALL then just pass along the unfiltered DomainCountProvider
            semanticRoleFilter = new SemanticRoleFilter(binnedValueState);
        }

        // the labeling should not usually be done in on shot, unless we want to provide the filtered access
        // to the domain count provider even before we start reading from the provider.
        boolean doLabellingInOneBatch = (semanticRoleFilter != null && semanticRoleFilter.isOn());

        // A filter is built only for VALID or INVALID, and isOn is then true. So labelling in one
        // batch happens exactly when a filter exists.
        SemanticRoleLabelProvider semanticRoleLabelProvider =
                new SemanticRoleLabelProvider<>(domainCountProvider, semanticRole, doLabellingInOneBatch,
                                                domainCountProvider.getDomainDatatype(), vizportalAdaptor);

        return new SemanticRoleLabelDomainCountProviderWithFilter<>(domainCountProvider, semanticRoleLabelProvider,
                                                                    semanticRoleFilter);
    }
}

/*
 * A filtered domain/count provider that also exposes the semantic role labels held by its
 * SemanticRoleLabelProvider.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import java.util.Map;

public class SemanticRoleLabelDomainCountProviderWithFilter<T extends AbstractDomainCountProvider> extends
        ExtendedDomainCountProviderWithFilter<T, Boolean>
{

        public SemanticRoleLabelDomainCountProviderWithFilter(T baseDomainCountProvider,
                                                              SemanticRoleLabelProvider<T> semanticRoleLabelProvider,
                                                              SemanticRoleFilter semanticRoleFilter)
        {
            super(baseDomainCountProvider, semanticRoleLabelProvider, semanticRoleFilter);
        }

        /**
         * Forwards to the label provider passed to the constructor; the cast relies on the parent
         * keeping it in domainValueBasedProvider. The returned map holds only these domains'
         * labels, which are also added to the shared cache.
         */
        public Map<Object, Boolean> doLabelling(Object[] domains)
        {
            return ((SemanticRoleLabelProvider) this.domainValueBasedProvider).doLabelling(domains);
        }

        /**
         * Returns the label provider's own cache map of every domain labelled so far, not a copy.
         */
        public Map<Object, Boolean> getSemanticRoleLabels()
        {
            return ((SemanticRoleLabelProvider) this.domainValueBasedProvider).getSemanticRoleLabels();
        }
}

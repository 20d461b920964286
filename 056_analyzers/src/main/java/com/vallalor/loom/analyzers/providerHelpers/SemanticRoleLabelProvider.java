package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.adp.labelling.SemanticValueLabeler;
import com.vallalor.loom.adp.labelling.SemanticValueLabelerImpl;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A labeler that labels domains of the passed in "semantic role" with "True" or "False" depending whether that is
 * a valid semantic role or not.
 *
 */
public class SemanticRoleLabelProvider<T extends AbstractDomainCountProvider> extends DomainValueBasedProviderImpl<T, Boolean>
{
    private final SemanticRole semanticRole;
    private final SemanticValueLabeler semanticValueLabeler;

    // Labeler is fixed per semanticRole so the labeling result of an object doesn't change.
    // To prevent duplicate labeling, a simple Map for domain object to Boolean label is maintained.
    private final Map<Object, Boolean> semanticRoleLabels = new HashMap<>();
    private static final int MAX_BATCH_SIZE = 5000;

    private final String dataType;

    public SemanticRoleLabelProvider(T domainCountProvider, SemanticRole semanticRole, boolean doLabellingInOneBatch,
                                     String dataType, VizportalAdaptor vizportalAdaptor)
    {
        super(domainCountProvider);
        this.semanticRole = semanticRole;
        // Without a semantic role there is no labeler: peekValue returns null, and the doLabelling
        // methods need a role.
        this.semanticValueLabeler = (semanticRole == null) ? null : new SemanticValueLabelerImpl(vizportalAdaptor);
        this.dataType = dataType;

        // Labels every remaining domain up front when asked to. This is skipped if no domains are
        // left.
        if (this.semanticValueLabeler != null && doLabellingInOneBatch && domainCountProvider.domainsLeft() > 0)
        {
            doLabelling(domainCountProvider.domainsLeft());
        }
    }

    /**
     * Only long and object domain providers can be labelled. peekValue returns false for any other
     * type.
     */
    private boolean supportSemanticRoleLabelling()
    {
        // currently we support semantic role labeling only for domainCountProvider of LongDomainCountProvider and
        // ObjectDomainCountProvider
        if (!(domainCountProvider instanceof LongDomainCountProviderBase) &&
            !(domainCountProvider instanceof ObjectDomainCountProvider))
        {
            return false;
        }
        return true;
    }

    /**
     * Labels the next size domains as returned by peekNDomains and caches the results.
     */
    private void doLabelling(int size)
    {
        List<Object> domains = (domainCountProvider.peekNDomains(size));
        Map<Object, Boolean> labels = semanticValueLabeler.label(this.semanticRole,
                                                                 domains.toArray(),
                                                                 dataType);
        semanticRoleLabels.putAll(labels);
    }

    /**
     * Unlike the batch version, this returns the new labels as well as caching them.
     */
    public Map<Object, Boolean> doLabelling(Object[] domains)
    {
        Map<Object, Boolean> labels = semanticValueLabeler.label(this.semanticRole,
                                                                 domains,
                                                                 dataType);
        semanticRoleLabels.putAll(labels);

        return labels;
    }

    /**
     * Returns null with no semantic role, false for unsupported provider types, and otherwise the
     * cached label of the current domain.
     */
    @Override
    public Boolean peekValue()
    {
        if (semanticRole == null)
        {
            return null;
        }

        if (!supportSemanticRoleLabelling())
        {
            return false;
        }

        // Get current domain object
        Object domainObject = domainCountProvider.peekDomainObject();

        // first look if we have labeled this domain object already
        Boolean label = semanticRoleLabels.get(domainObject);
        // A cache miss labels a batch of up to MAX_BATCH_SIZE (5000) upcoming domains, e.g. 1200
        // left gives 1200, so later peeks usually hit the cache.
        if (label == null)
        {
            int labelingSize = Math.min(MAX_BATCH_SIZE, domainCountProvider.domainsLeft());
            doLabelling(labelingSize);
        }

        // Second time we should have the value
        return semanticRoleLabels.get(domainObject);
    }

    /**
     * Live map: callers see labels added later.
     */
    public Map<Object, Boolean> getSemanticRoleLabels()
    {
        return semanticRoleLabels;
    }
}

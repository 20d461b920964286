/*
 * Reads every domain value of a domain count provider once, in provider order, to build a distinct
 * value list. The item count is fixed when the iterator is created. Each next call reads the
 * current domain with peekDomain and then advances the provider, so the provider must not be
 * advanced elsewhere meanwhile.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.BooleanDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

/* This iterator walks the domains of a domain count provider in the provider's order. */
/* Doesn't actually create an iterator for an underlying list. */
public class ObjectDistinctValueListIterator<P extends AbstractColumnProvider> {

    /**
     * Snapshot of domainsLeft at construction; e.g. 3 allows exactly three next calls before
     * hasNext turns false.
     */
    private final int totalItems;
    private AbstractDomainCountProvider<P> orderedDomainCounts;
    /**
     * Counts next calls only; the provider keeps its own position.
     */
    private int currIndex = 0;

    public ObjectDistinctValueListIterator(AbstractDomainCountProvider<P>  orderedDomainCounts) {
        this.orderedDomainCounts = orderedDomainCounts;
        this.totalItems = orderedDomainCounts.domainsLeft();
    }

    private void incrementIterator() {
        this.orderedDomainCounts.next();
    }

    public boolean hasNext() {
        return currIndex < totalItems;
    }

    public Object next() {
        Object nextObject = null;
        // The value is read through the concrete provider type. A provider matching none of these
        // types yields null, but the provider is still advanced.
        if (this.orderedDomainCounts instanceof ObjectDomainCountProvider) {
            nextObject = ((ObjectDomainCountProvider)this.orderedDomainCounts).peekDomain();
        }
        else if (this.orderedDomainCounts instanceof DoubleDomainCountProvider) {
            nextObject = ((DoubleDomainCountProvider)this.orderedDomainCounts).peekDomain();
        }
        else if (this.orderedDomainCounts instanceof LongDomainCountProvider) {
            // Long domains are returned as Double, e.g. 7 becomes 7.0.
            nextObject = (double)((LongDomainCountProvider)this.orderedDomainCounts).peekDomain();
        }
        else if (this.orderedDomainCounts instanceof DateTimeDomainCountProvider) {
            nextObject = ((DateTimeDomainCountProvider)this.orderedDomainCounts).peekDomain();
        }
        else if (this.orderedDomainCounts instanceof BooleanDomainCountProvider) {
            nextObject = ((BooleanDomainCountProvider)this.orderedDomainCounts).peekDomain();
        }

        // Advancing after the peek lets the next call see the following domain.
        incrementIterator();
        currIndex++;

        return nextObject;
    }

    public int getTotalItems() {
        return totalItems;
    }
}

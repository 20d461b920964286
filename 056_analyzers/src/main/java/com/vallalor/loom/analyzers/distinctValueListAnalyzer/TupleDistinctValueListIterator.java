package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResultTuple;
import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.TupleDomainCountProvider;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.tuples.Tuple;

/**
 * An iterator wrapper initiated using an orderedDomainCounts as delegate
 */
public class TupleDistinctValueListIterator<P extends AbstractColumnProvider> {

    // total size of all the domains left
    private final int totalItems;
    // The delegated providers initialized to wrap the iterator
    private AbstractDomainCountProvider<P> orderedDomainCounts;

    private int currIndex = 0;

    /**
     * Wraps the given domain count provider
     * @param orderedDomainCounts the delegated domain count provider
     */
    public TupleDistinctValueListIterator (AbstractDomainCountProvider<P> orderedDomainCounts) {
        this.orderedDomainCounts = orderedDomainCounts;
        // The count is taken once here, so hasNext counts calls to next against this snapshot
        // rather than asking the delegate again.
        this.totalItems = orderedDomainCounts.domainsLeft();
    }


    /**
     * simply stepping the delegated iterator next()
     */
    private void incrementIterator() {
        this.orderedDomainCounts.next();
    }

    /**
     * Checks whether there are any domains left
     * @return whether there is more domains to iterate
     */
    public boolean hasNext() {
        // Only the local counter is checked, never the delegate, so exactly totalItems calls to
        // next are allowed.
        return currIndex < totalItems;
    }

    /**
     * Retrieve peeked tuple value from the iterator
     * @return the peeked object
     */
    public Object next() {
        // Parse data and transform into DistinctValueListResultTuple, and manually increases the iterator
        Object nextObject = null;
        // For any other provider type nothing is read and null is returned, but the delegate and
        // the counter still advance.
        if (orderedDomainCounts instanceof TupleDomainCountProvider) {
            nextObject = ((TupleDomainCountProvider) orderedDomainCounts).peekTuple();
            // Only two-member tuples are converted, and the second member must be a Boolean or the
            // cast fails. Other tuples are returned as the raw Tuple.
            if (((Tuple) nextObject).getMembers().length == 2) {
                nextObject = new DistinctValueListResultTuple(((Tuple) nextObject).getMembers()[0],
                                                              (Boolean)((Tuple) nextObject).getMembers()[1]);
            }
        }
        // Increase iterator
        incrementIterator();
        currIndex += 1;
        return nextObject;
    }

    /**
     * Retrieve the number of objects in the iterator
     * @return the total number of items
     */
    public int getTotalItems() {
        return totalItems;
    }
}

package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResultTuple;
import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResultV2;
import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A distinct value analysis result creator initialized with a tuple domain
 * count provider.
 * The creator composes the output list by iterating over all domain values
 * of the provider.
 */
public class TupleDistinctValueListCreator<T extends AbstractDomainCountProvider> {

    public TupleDistinctValueListCreator() {
    }

    /**
     * For example, 4 tuples and 2 nulls give a list of 5 with null first. Every element from the
     * iterator must be a DistinctValueListResultTuple, or the cast throws ClassCastException.
     */
    public AnalysisResult generate(Long version, T domainCountProvider, Long numNulls) {
        // Initialize the iterator used for populating the list of all
        // domain values.
        TupleDistinctValueListIterator listIterator = new TupleDistinctValueListIterator(domainCountProvider);

        int totalItems = listIterator.getTotalItems();
        // numNulls must be non-null, because unboxing null throws.
        int totalRetItems = (numNulls > 0) ? totalItems + 1 : totalItems;

        //Preallocate space for items in the return list.
        List<DistinctValueListResultTuple> retVal = new ArrayList<>(totalRetItems);

        // If there were any null values in the domain, include a single null
        // item in the preallocated space
        if (numNulls > 0) {
            retVal.add(null);
        }

        while(listIterator.hasNext()) {
            retVal.add((DistinctValueListResultTuple)listIterator.next());
        }

        return new DistinctValueListResultV2(version, retVal);
    }
}

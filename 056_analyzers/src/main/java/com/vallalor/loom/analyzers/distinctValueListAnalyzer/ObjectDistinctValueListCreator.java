package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResult;
import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a DistinctValueListResult from the provider's remaining domains, with one leading null
 * when any nulls were counted.
 */
public class ObjectDistinctValueListCreator<T extends AbstractDomainCountProvider> {

    public AnalysisResult generate(Long version, T domainCountProvider, Long numNulls) {
        //A return list will be filled with items from the iterator, if any null values were added to the list include them here
        int numNullItems = (numNulls > 0) ? 1 : 0;

        ObjectDistinctValueListIterator listIterator = new ObjectDistinctValueListIterator(domainCountProvider);
        // Capacity is the domain count plus 0 or 1. For example, 5 domains and 3 nulls give a
        // capacity of 6, with null first. numNulls must be non-null, because unboxing null throws.
        int totalItems = listIterator.getTotalItems();

        //Preallocate space for items in the return list.
        List<Object> retVal = new ArrayList<>(totalItems + numNullItems);
        if(1 == numNullItems) {
            retVal.add(null);
        }

        while(listIterator.hasNext()) {
            retVal.add(listIterator.next());
        }

        return new DistinctValueListResult(version, retVal);
    }

}

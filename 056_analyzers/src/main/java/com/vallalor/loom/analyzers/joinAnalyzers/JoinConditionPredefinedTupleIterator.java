/*
 * Wraps domain values from an ordered DomainCountProviderContainer in JoinConditionTuple objects,
 * one chunk of positions at a time. hasNext and next read the current provider's domain and
 * advance that provider, counting positions in currIndex. The start and end value methods advance
 * the container itself, giving a chunk's first value and, after further steps, its last.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.lang.api.model.providers.ObjectColumnProvider;

import java.util.Iterator;

/**
 * Wraps each domain value of a DomainCountProvider in a tuple, given a specific chunk index and chunk size
 */
public class JoinConditionPredefinedTupleIterator<T, P extends ObjectColumnProvider<T>>
    implements Iterator<JoinConditionTuple> {
    private final int chunkIndex;
    private final DomainCountProviderContainer<ObjectDomainCountProvider<T, P>> orderedDomainCounts;
    private final int chunkSize;
    private int currIndex;

    JoinConditionPredefinedTupleIterator(DomainCountProviderContainer orderedDomainCounts,
                                         int chunkIndex, int chunkSize) {
        this.orderedDomainCounts = orderedDomainCounts;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
        // Chunk 2 of size 10 starts at position 20; hasNext stays true until position 30 or until
        // the container is past its end.
        currIndex = chunkIndex * chunkSize;
    }

    @Override
    public boolean hasNext() { return currIndex < (chunkIndex + 1) * chunkSize && !orderedDomainCounts.pastEnd();
    }

    @Override
    public JoinConditionTuple next() {
        T firstValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
        orderedDomainCounts.getDomainCountProvider().next();
        ++currIndex;
        return new JoinConditionTuple(firstValue);
    }

    boolean hasNextStartValue() { return !orderedDomainCounts.pastEnd(); }

    JoinConditionTuple nextStartValue() {
        T firstValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
        orderedDomainCounts.next();
        return new JoinConditionTuple(firstValue);
    }

    boolean hasNextEndValue() { return !orderedDomainCounts.pastEnd(); }

    /**
     * Steps the container up to chunkSize minus one times and keeps the last value read; with
     * chunkSize 1 or an exhausted container the loop does not run and the tuple holds null.
     */
    JoinConditionTuple nextEndValue() {
        int i = 0;
        T endValue = null;
        while (!orderedDomainCounts.pastEnd() && i < chunkSize - 1) {
            ++i;
            endValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
            orderedDomainCounts.next();
        }
        return new JoinConditionTuple(endValue);
    }
}

/*
 * generate wraps the count provider in a container and walks a
 * JoinConditionPredefinedTupleIterator over the configured chunk. It collects each tuple's value
 * into a list and stores that list under the chunk index in a one-entry map. On a top-level run it
 * keeps reading the same iterator for start and end values and returns a
 * JoinConditionAnalyzerResult with the provider's total size. Otherwise it returns a
 * JoinConditionVirtualScrollAnalyzerResult holding only the map. startValues and endValues are
 * instance fields, so a second generate on the same instance appends to them.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.HashableBinner;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Collects the tuples of one chunk and, on top-level runs, the start and end values of the chunks.
public class JoinConditionPredefinedTupleCreator<T extends ObjectDomainCountProvider> extends HashableBinner<T>
{
    private final BinnerProperties binnerProperties;

    private final int chunkIndex;

    private final int chunkSize;

    private final boolean isTopLevelRun;

    private final ArrayList<Object> startValues = new ArrayList<>();

    private final ArrayList<Object> endValues = new ArrayList<>();

    private final VizportalAdaptor vizportalAdaptor;

    JoinConditionPredefinedTupleCreator(
        BinnerProperties binnerProperties,
        int chunkIndex,
        int chunkSize,
        boolean isTopLevelRun,
        VizportalAdaptor vizportalAdaptor)
    {
        super(binnerProperties);
        this.binnerProperties = binnerProperties;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
        this.isTopLevelRun = isTopLevelRun;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    /**
     * The current chunk's first and last tuples form the first pair, then the iterator supplies
     * further pairs. Example: tuples [a,b,c] with further starts s2, s3 and a single further end
     * e2 give startValues [a,s2,s3] and endValues [c,e2,s3]. Each loop step adds one value to each
     * list, so both lists stay the same length.
     */
    private void fillInStartAndEndValues(List<Object> tuples, JoinConditionPredefinedTupleIterator tupleIterator)
    {
        // An empty chunk adds no start or end values at all, so both lists stay empty.
        if (tuples.size() == 0)
        {
            return;
        }

        startValues.add(tuples.get(0));
        endValues.add(tuples.get(tuples.size() - 1));

        // This reads from the same iterator that generate has already walked through the chunk's
        // tuples.
        while (tupleIterator.hasNextStartValue())
        {
            startValues.add(tupleIterator.nextStartValue().getTuple());
            if (tupleIterator.hasNextEndValue())
            {
                endValues.add(tupleIterator.nextEndValue().getTuple());
            }
            else
            {
                // no end value left; reuse the start value just added
                endValues.add(startValues.get(startValues.size() - 1));
            }
        }
    }

    @Override
    public AnalysisResult generate(long version, T domainCountProvider, long numNulls)
    {
        // A new container creator is built on each call from the stored properties and adaptor.
        DomainCountProviderContainerCreator<T> domainCountProviderContainerCreator =
            new DomainCountProviderContainerCreator<>(binnerProperties, vizportalAdaptor);
        DomainCountProviderContainer extendedDomainCountProvider = domainCountProviderContainerCreator.create(domainCountProvider);

        JoinConditionPredefinedTupleIterator<Comparable[], TupleColumnProvider> tupleIterator =
            new JoinConditionPredefinedTupleIterator<>(extendedDomainCountProvider, this.chunkIndex, this.chunkSize);

        Map<Integer, List<Object>> chunksToTuples = new HashMap<>();
        List<Object> tuples = new ArrayList<>();
        // Tuples are added in the iterator's order. Each entry is the value of getTuple(), not the
        // JoinConditionTuple itself.
        while (tupleIterator.hasNext())
        {
            JoinConditionTuple tuple = tupleIterator.next();
            tuples.add(tuple.getTuple());
        }

        // The map always holds exactly one entry, for this chunk.
        chunksToTuples.put(this.chunkIndex, tuples);
        if (this.isTopLevelRun)
        {
            fillInStartAndEndValues(tuples, tupleIterator);
            // The row count comes from the wrapped provider's total size, not from tuples.size().
            return new JoinConditionAnalyzerResult(
                chunksToTuples,
                extendedDomainCountProvider.getDomainCountProvider().getTotalSize(),
                startValues,
                endValues);
        }
        else
        {
            return new JoinConditionVirtualScrollAnalyzerResult(chunksToTuples);
        }
    }
}

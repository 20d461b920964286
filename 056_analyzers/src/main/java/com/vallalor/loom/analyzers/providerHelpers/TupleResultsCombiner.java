/*
 * Merges two sorted tuple domain/count results into one, adding the counts of tuples that appear
 * in both. combineAndClear steps through the two inputs using peekCompare on their current rows.
 * It copies each chosen tuple into TupleCopyState staging buffers through the input's adaptor.
 * updateBuffers then packs those buffers into a tuple provider plus a count provider on the
 * result. Null tuples are summed into the inherited numNulls total instead of being merged. This
 * works like the string combiner, but tuples are copied column by column instead of stored as
 * references.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.vallalor.loom.lang.api.model.tuples.SimpleTupleAdaptor;
import com.vallalor.loom.lang.api.model.tuples.TupleCopyState;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.List;

import org.apache.commons.lang3.NotImplementedException;

public class TupleResultsCombiner extends ResultsCombiner<TupleDomainCountProvider> {
    /**
     * Selects which end of each input holds the null entry: the first entry when true, the last
     * when false.
     */
    private final boolean nullsInBeginning;

    /**
     * Component types of the tuple. They shape both the copy buffers and the column providers
     * rebuilt from them.
     */
    final List<BasicType> tupleTypes;
    TupleCopyState[] currDomainBuffer;
    long[] currCountBuffer;

    public TupleResultsCombiner(int batchSize, String columnName, List<BasicType> tupleTypes, boolean nullsInBeginning) {
        super(batchSize, columnName);
        this.tupleTypes = tupleTypes;
        // Builds staging buffers for batchSize tuple rows from the component types.
        currDomainBuffer = SimpleTupleAdaptor.createCopyBuffers(tupleTypes, batchSize);
        currCountBuffer = new long[batchSize];
        this.nullsInBeginning = nullsInBeginning;
    }

    public TupleResultsCombiner(String columnName, List<BasicType> tupleTypes, boolean nullsInBeginning) {
        this(16384, columnName, tupleTypes, nullsInBeginning);
    }

    @Override
    protected void updateBuffers(TupleDomainCountProvider retVal) {
        int bufferNumber = retVal.numBuffers();
        // Builds one column provider per component from the filled part of the copy buffers. The
        // tuple provider then joins these using the result's adaptor.
        AbstractColumnProvider[] columnProviders = SimpleTupleAdaptor.createAbstractProviders(columnName, currBufferIndex, tupleTypes, currDomainBuffer, bufferNumber);
        TupleColumnProvider domains = new TupleColumnProvider(columnName, "tuple", currBufferIndex, EMPTY_BITSET, bufferNumber, retVal.getAdaptor(), columnProviders);
        LongColumnProvider counts = new LongColumnProvider(columnName, "integer", currBufferIndex, EMPTY_BITSET, currCountBuffer, bufferNumber);
        retVal.addProvider(domains, counts);
        // New buffers are created so that the next batch does not overwrite the one just handed to
        // retVal.
        currDomainBuffer = SimpleTupleAdaptor.createCopyBuffers(tupleTypes, batchSize);
        currCountBuffer = new long[batchSize];
        currBufferIndex = 0;
    }

    public TupleDomainCountProvider combineAndClear(TupleDomainCountProvider leftResults,
                                                    TupleDomainCountProvider rightResults) {
        // The result keeps the left input's domainValueIndex. It falls back to the right input's
        // only when the left one is null. The adaptor always comes from the left input.
        Integer domainValueIndex = leftResults.getDomainValueIndex() != null ?
                leftResults.getDomainValueIndex() : rightResults.getDomainValueIndex();
        TupleDomainCountProvider retVal = new TupleDomainCountProvider(leftResults.getAdaptor(), domainValueIndex);
        leftResults.start();
        rightResults.start();
        // An empty input means the other input is returned unchanged, without merging or taking
        // out its null.
        if(leftResults.pastEnd()){
            leftResults.clear();
            return rightResults;
        }
        if(rightResults.pastEnd()){
            rightResults.clear();
            return leftResults;
        }
        // Nulls are removed before the loop so that peekCompare only sees non-null tuples.
        eatNulls(leftResults, rightResults);
        while(!leftResults.pastEnd() && !rightResults.pastEnd()){
            // Inputs must be sorted in the order peekCompare defines. Example: left [(1,a):2] and
            // right [(1,a):5, (2,b):1] give (1,a):7, then (2,b):1.
            int comparison = leftResults.peekCompare(rightResults);
            if(comparison == 0){
                // For equal tuples, the left copy is kept and the counts from both sides are
                // added.
                leftResults.copyContents(currDomainBuffer, currBufferIndex);
                currCountBuffer[currBufferIndex] = leftResults.peekCount() + rightResults.peekCount();
                leftResults.next();
                rightResults.next();
                currBufferIndex++;
            } else if(comparison < 0){
                leftResults.copyContents(currDomainBuffer, currBufferIndex);
                currCountBuffer[currBufferIndex] = leftResults.peekCount();
                leftResults.next();
                currBufferIndex++;
            } else {
                rightResults.copyContents(currDomainBuffer, currBufferIndex);
                currCountBuffer[currBufferIndex] = rightResults.peekCount();
                rightResults.next();
                currBufferIndex++;
            }
            updateBuffersIfNeeded(retVal);
        }
        // Whatever remains in one input is copied in its existing order.
        eatRestOfResults(leftResults, retVal);
        eatRestOfResults(rightResults, retVal);
        updateBuffersAtEnd(retVal);
        leftResults.clear();
        rightResults.clear();
        return retVal;
    }

    public TupleDomainCountProvider createDomainCountProvider(){
        // This type always throws here, so a tuple result can only come from combineAndClear.
        throw new NotImplementedException("Not supported for non-primitive types.");
    }

    /**
     * Checks only one entry on each side, so at most one null entry per input is folded into
     * numNulls.
     */
    private void eatNulls(TupleDomainCountProvider leftResults, TupleDomainCountProvider rightResults){
        if(nullsInBeginning) {
            if (leftResults.peekIsNull()){
                numNulls += leftResults.peekCount();
                leftResults.next();
            }
            if (rightResults.peekIsNull()){
                numNulls += rightResults.peekCount();
                rightResults.next();
            }
        } else {
            if (leftResults.isLastNull()){
                numNulls += leftResults.peekLastCount();
                leftResults.removeLast();
            }
            if (rightResults.isLastNull()){
                numNulls += rightResults.peekLastCount();
                rightResults.removeLast();
            }
        }
    }

    private void eatRestOfResults(TupleDomainCountProvider results, TupleDomainCountProvider retVal){
        while (!results.pastEnd()) {
            results.copyContents(currDomainBuffer, currBufferIndex);
            currCountBuffer[currBufferIndex] = results.peekCount();
            results.next();
            currBufferIndex++;
            updateBuffersIfNeeded(retVal);
        }
    }
}

/*
 * Merges two sorted string domain/count results into one, adding the counts of domains that appear
 * in both. combineAndClear walks the two inputs in step, ordering them with the supplied
 * comparator, and writes each output entry into staging arrays. When the inherited helpers decide
 * a batch is ready, updateBuffers wraps those arrays as a domain/count provider pair on the
 * result. Null domains are taken out before the merge and added to the inherited numNulls total
 * instead of becoming entries. Both inputs are cleared once merged.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.Comparator;

public class StringResultsCombiner extends ResultsCombiner<StringDomainCountProvider> {
    /**
     * True means each input keeps its null domain as its first entry; false means as its last
     * entry. eatNulls looks only at that end.
     */
    private final boolean nullsInBeginning;
    protected final Comparator<String> comparator;
    /**
     * Staging arrays for the output, both batchSize long. Slots up to the inherited
     * currBufferIndex hold pending entries.
     */
    String[] currDomainBuffer;
    long[] currCountBuffer;

    public StringResultsCombiner(int batchSize, String columnName, Comparator<String> comparator, boolean nullsInBeginning){
        super(batchSize, columnName);
        currDomainBuffer = new String[batchSize];
        currCountBuffer = new long[batchSize];
        this.comparator = comparator;
        this.nullsInBeginning = nullsInBeginning;
    }

    public StringResultsCombiner(String columnName, Comparator<String> comparator, boolean nullsInBeginning){
        // Defaults to 16384 entries per output batch.
        this(16384, columnName, comparator, nullsInBeginning);
    }

    /**
     * Turns the filled part of the staging arrays into a domain provider and a count provider,
     * both tagged with the next buffer number from retVal. It then starts an empty batch.
     */
    protected void updateBuffers(StringDomainCountProvider retVal){
        int bufferNumber = retVal.numBuffers();
        StringColumnProvider domains = new StringColumnProvider(columnName, "string", currBufferIndex, EMPTY_BITSET, currDomainBuffer, bufferNumber);
        LongColumnProvider counts = new LongColumnProvider(columnName, "integer", currBufferIndex, EMPTY_BITSET, currCountBuffer, bufferNumber);
        retVal.addProvider(domains, counts);
        // New arrays are allocated rather than reused, so this class does not write again to the
        // arrays just passed to the providers.
        currDomainBuffer = new String[batchSize];
        currCountBuffer = new long[batchSize];
        currBufferIndex = 0;
    }

    public StringDomainCountProvider combineAndClear(StringDomainCountProvider leftResults,
                                                     StringDomainCountProvider rightResults){
        StringDomainCountProvider retVal = new StringDomainCountProvider();
        leftResults.start();
        rightResults.start();
        // When one input has no entries, the other is returned as it is, with no merge and no null
        // extraction. The empty input is still cleared.
        if(leftResults.pastEnd()){
            leftResults.clear();
            return rightResults;
        }
        if(rightResults.pastEnd()){
            rightResults.clear();
            return leftResults;
        }
        // Null entries are removed first, so the merge below only compares non-null domains.
        eatNulls(leftResults, rightResults);
        while(!leftResults.pastEnd() && !rightResults.pastEnd()){
            String currLeft = leftResults.peekDomain();
            String currRight = rightResults.peekDomain();
            // Both inputs must already be sorted by this comparator. Example: left [a:2, c:1] and
            // right [a:3, b:4] give a:5, then b:4, then c:1.
            int comparison = comparator.compare(currLeft, currRight);
            if(comparison == 0){
                currDomainBuffer[currBufferIndex] = currLeft;
                currCountBuffer[currBufferIndex] = leftResults.peekCount() + rightResults.peekCount();
                leftResults.next();
                rightResults.next();
                currBufferIndex++;
            } else if(comparison < 0){
                currDomainBuffer[currBufferIndex] = currLeft;
                currCountBuffer[currBufferIndex] = leftResults.peekCount();
                leftResults.next();
                currBufferIndex++;
            } else {
                currDomainBuffer[currBufferIndex] = currRight;
                currCountBuffer[currBufferIndex] = rightResults.peekCount();
                rightResults.next();
                currBufferIndex++;
            }
            updateBuffersIfNeeded(retVal);
        }
        // At most one of the two inputs still has entries here. Those entries are already ordered,
        // so they are copied over unchanged.
        eatRestOfResults(leftResults, retVal);
        eatRestOfResults(rightResults, retVal);
        // Flushes the partly filled last batch through the inherited end-of-merge helper.
        updateBuffersAtEnd(retVal);
        leftResults.clear();
        rightResults.clear();
        return retVal;
    }

    public StringDomainCountProvider createDomainCountProvider(){
        return new StringDomainCountProvider();
    }

    protected void eatNulls(StringDomainCountProvider leftResults, StringDomainCountProvider rightResults){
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

    protected void eatRestOfResults(StringDomainCountProvider results, StringDomainCountProvider retVal){
        while(!results.pastEnd()){
            String left = results.peekDomain();
            currDomainBuffer[currBufferIndex] = left;
            currCountBuffer[currBufferIndex] = results.peekCount();
            results.next();
            currBufferIndex++;
            updateBuffersIfNeeded(retVal);
        }
    }

    public Comparator<String> getComparator(){
        return comparator;
    }
}

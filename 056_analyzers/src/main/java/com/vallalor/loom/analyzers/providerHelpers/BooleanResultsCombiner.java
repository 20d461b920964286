/*
 * Merges two boolean domain-count results, each ordered the same way, into a new provider, summing
 * counts where both sides hold the same value. Nulls are taken off first, at the front or the back
 * according to nullsInBeginning, and are added to numNulls instead of the output. Merged rows fill
 * the current arrays, which updateBuffers wraps into a provider pair on the result. An empty input
 * is cleared and the other input is returned as is.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.lang.api.model.providers.BoolColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

public class BooleanResultsCombiner extends ResultsCombiner<BooleanDomainCountProvider> {
    protected final boolean ascending;
    private final boolean nullsInBeginning;
    /**
     * Parallel arrays in which slot i holds one domain value and its count; currBufferIndex is the
     * next free slot.
     */
    boolean[] currDomainBuffer;
    long[] currCountBuffer;

    public BooleanResultsCombiner(int batchSize, String columnName, boolean ascending, boolean nullsInBeginning) {
        super(batchSize, columnName);
        currDomainBuffer = new boolean[batchSize];
        currCountBuffer = new long[batchSize];
        this.ascending = ascending;
        this.nullsInBeginning = nullsInBeginning;
    }

    public BooleanResultsCombiner(String columnName, boolean ascending, boolean nullsInBeginning) {
        // Defaults to 16384 entries per output buffer.
        this(16384, columnName, ascending, nullsInBeginning);
    }

    @Override
    protected void updateBuffers(BooleanDomainCountProvider retVal) {
        // numBuffers is read before the add, so each new pair gets the next number, e.g. 2 for the
        // third buffer.
        int bufferNumber = retVal.numBuffers();
        BoolColumnProvider domains = new BoolColumnProvider(columnName, "integer", currBufferIndex,
                EMPTY_BITSET, currDomainBuffer, bufferNumber);
        LongColumnProvider counts = new LongColumnProvider(columnName, "integer", currBufferIndex,
                EMPTY_BITSET, currCountBuffer, bufferNumber);
        retVal.addProvider(domains, counts);
        // Fresh arrays and a zero index start the next batch at slot 0.
        currDomainBuffer = new boolean[batchSize];
        currCountBuffer = new long[batchSize];
        currBufferIndex = 0;
    }

    @Override
    public BooleanDomainCountProvider createDomainCountProvider() {
        return new BooleanDomainCountProvider();
    }

    @Override
    public BooleanDomainCountProvider combineAndClear(BooleanDomainCountProvider leftResults, BooleanDomainCountProvider rightResults) {
        BooleanDomainCountProvider retVal = new BooleanDomainCountProvider();
        leftResults.start();
        rightResults.start();
        // Deal with easy cases
        if (leftResults.pastEnd()) {
            leftResults.clear();
            return rightResults;
        }
        if (rightResults.pastEnd()) {
            rightResults.clear();
            return leftResults;
        }
        eatNulls(leftResults, rightResults);
        while (!leftResults.pastEnd() && !rightResults.pastEnd()) {
            boolean currLeft = leftResults.peekDomain();
            boolean currRight = rightResults.peekDomain();
            // Ascending order puts false before true
            int comparison = ascending ? (currLeft == currRight ? 0 : (currRight ? -1 : 1)) :
                    (currLeft == currRight ? 0 : (currRight ? 1 : -1));
            // A negative comparison takes left first. Ascending with left false and right true
            // gives -1, so false is written; descending gives 1, so right's true goes first. Equal
            // values merge into one row.
            if (comparison == 0) {
                currDomainBuffer[currBufferIndex] = currLeft;
                currCountBuffer[currBufferIndex] = leftResults.peekCount() + rightResults.peekCount();
                leftResults.next();
                rightResults.next();
                currBufferIndex++;
            } else if (comparison < 0) {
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
        // Only one side can still hold entries here, so draining both in turn keeps the order.
        eatRestOfResults(leftResults, retVal);
        eatRestOfResults(rightResults, retVal);
        updateBuffersAtEnd(retVal);
        leftResults.clear();
        rightResults.clear();

        return retVal;
    }

    protected void eatNulls(BooleanDomainCountProvider leftResults, BooleanDomainCountProvider rightResults) {
        // Assumes a null can sit only at the first or last position of each side; at most one null
        // row is removed per side.
        if (nullsInBeginning) {
            if (leftResults.peekIsNull()) {
                numNulls += leftResults.peekCount();
                leftResults.next();
            }
            if (rightResults.peekIsNull()) {
                numNulls += rightResults.peekCount();
                rightResults.next();
            }
        } else {
            // removeLast shortens the provider from the end, so the cursor at the front is
            // unaffected.
            if (leftResults.isLastNull()) {
                numNulls += leftResults.peekLastCount();
                leftResults.removeLast();
            }
            if (rightResults.isLastNull()) {
                numNulls += rightResults.peekLastCount();
                rightResults.removeLast();
            }
        }
    }

    private void eatRestOfResults(BooleanDomainCountProvider results, BooleanDomainCountProvider retVal) {
        while (!results.pastEnd()) {
            boolean left = results.peekDomain();
            currDomainBuffer[currBufferIndex] = left;
            currCountBuffer[currBufferIndex] = results.peekCount();
            results.next();
            currBufferIndex++;
            updateBuffersIfNeeded(retVal);
        }
    }
}

/*
 * Collects pairs of domain and count column providers and takes a reference on each non-empty
 * pair. After start(), it walks them in batch order as one flat sequence through a ProviderContext
 * cursor. Subclasses supply the typed domain peek and the domain hash. Calls must go addProvider,
 * then start, then peeks and next, then clear, which releases the references. removeLast trims
 * entries from the end without moving the cursor.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.utils.ColumnProviderHashingFun;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Iterates over a set of domain/count provider pairs as one sequence:
 * 1.) get all passed in records into the correct order
 * 2.) figure out the total number of records
 * 3.) various other metadata that is just iteration away
 */
public abstract class AbstractDomainCountProvider<D extends AbstractColumnProvider> {
    /**
     * Cursor into the flat sequence. curr is the global position, while currProviderIndex and
     * currInProvider locate that position inside the provider lists. The two provider fields cache
     * the pair at that index and become null once past the last one. The copy constructor lets
     * peekNDomains walk ahead without moving currContext.
     */
    protected class ProviderContext {
        public int curr = 0;
        public int currProviderIndex = 0;
        public int currInProvider = 0;
        public D currDomainProvider = null;
        public LongColumnProvider currCountProvider = null;

        public ProviderContext() {
            this(0, 0, 0, null, null);
        }
        public ProviderContext(final int curr, final int currProviderIndex, final int currInProvider, final D currDomainProvider, final LongColumnProvider currCountProvider) {
            this.curr = curr;
            this.currProviderIndex = currProviderIndex;
            this.currInProvider = currInProvider;
            this.currDomainProvider = currDomainProvider;
            this.currCountProvider = currCountProvider;
        }
        public ProviderContext(ProviderContext other) {
            this.curr = other.curr;
            this.currProviderIndex = other.currProviderIndex;
            this.currInProvider = other.currInProvider;
            this.currDomainProvider = other.currDomainProvider;
            this.currCountProvider = other.currCountProvider;
        }
    }
    /**
     * Holds every provider given to addProvider, so clear can release each reference even after
     * removeLast has dropped a provider from the iteration lists.
     */
    protected final ArrayList<D> allDomainProviders = new ArrayList<>();
    protected final ArrayList<LongColumnProvider> allCountProviders = new ArrayList<>();
    /**
     * Before start these alias the all* lists. start swaps in copies, so removeLast shrinks the
     * iteration view without losing providers that clear must still release.
     */
    protected ArrayList<D> domainProviders = allDomainProviders;
    protected ArrayList<LongColumnProvider> countProviders = allCountProviders;
    /**
     * totalSize counts rows as they are added. size is set from it in start and is decremented by
     * removeLast, so size is the live length that hasNext and pastEnd use.
     */
    private int totalSize = 0;
    protected boolean started = false;
    private int size = 0;
    protected AbstractDomainCountProvider<D>.ProviderContext currContext;

    public final void addProvider(D domainProvider, LongColumnProvider countProvider) {
        // Both providers must be the same length, because a single cursor index reads both of
        // them.
        assert(domainProvider.getSize() == countProvider.getSize());

        // We don't care about the buffers with no rows
        if (domainProvider.getSize() > 0) {
            // Empty pairs are skipped before addRef, so clear releases exactly the pairs that were
            // referenced.
            totalSize += domainProvider.getSize();

            domainProvider.addRef();
            countProvider.addRef();
            allDomainProviders.add(domainProvider);
            allCountProviders.add(countProvider);
        }
    }

    public final void start() {
        started = true;

        // Sort by batch number so the providers are iterated in order
        allDomainProviders.sort(Comparator.comparing((D provider) -> provider.getBatchNumber()));
        // The two lists are sorted separately, so a domain and its count provider stay paired only
        // if they carry the same batch number. The in-place sort also changes the order in which
        // contentHash walks the providers.
        allCountProviders.sort(Comparator.comparing((LongColumnProvider provider) -> provider.getBatchNumber()));

        domainProviders = new ArrayList<>(allDomainProviders.size());
        for (D domainProvider : allDomainProviders) {
            domainProvider.start();
            domainProviders.add(domainProvider);
        }

        countProviders = new ArrayList<>(allCountProviders.size());
        for (LongColumnProvider countProvider : allCountProviders) {
            countProvider.start();
            countProviders.add(countProvider);
        }

        size = totalSize;
        currContext = new ProviderContext();
        // With no providers, index 0 equals size 0, so both cached providers stay null and pastEnd
        // is true at once.
        currContext.currDomainProvider = currContext.currProviderIndex == domainProviders.size() ? null : domainProviders.get(currContext.currProviderIndex);
        currContext.currCountProvider = currContext.currProviderIndex == countProviders.size() ? null : countProviders.get(currContext.currProviderIndex);
    }

    public final boolean hasNext() {
        assert(started);
        return hasNext(currContext.curr);
    }

    protected final boolean hasNext(int curr) {
        // True only when another entry follows the current one. With size 5, curr 4 is still
        // readable (pastEnd is false), but hasNext is false.
        return curr < (size - 1);
    }

    public final boolean pastEnd() {
        assert(started);
        return pastEnd(currContext.curr);
    }

    public final boolean pastEnd(int curr) {
        return curr >= size;
    }

    public void next() {
        assert(started);
        next(currContext);
    }

    /**
     * Must not be called past the end, because the cached domain provider is dereferenced.
     * Example: with providers of sizes 3 and 2, after three calls curr is 3, currProviderIndex is
     * 1 and currInProvider is 0.
     */
    protected void next(ProviderContext context) {
        assert(context.curr < size);
        context.currInProvider++;
        context.curr++;
        // Current provider exhausted, move to the next one
        if (context.currInProvider == context.currDomainProvider.getSize()) {
            context.currProviderIndex++;
            context.currDomainProvider = context.currProviderIndex == domainProviders.size() ? null : domainProviders.get(context.currProviderIndex);
            context.currCountProvider = context.currProviderIndex == countProviders.size() ? null : countProviders.get(context.currProviderIndex);
            context.currInProvider = 0;
        }
    }

    public final void clear() {
        // Attempt to close
        for (D provider : allDomainProviders) {
            provider.decRef();
        }
        for (LongColumnProvider provider : allCountProviders) {
            provider.decRef();
        }

        allDomainProviders.clear();
        allCountProviders.clear();
        domainProviders = allDomainProviders;
        countProviders = allCountProviders;
        currContext = new ProviderContext();
        totalSize = 0;
        size = 0;
    }

    public final boolean peekIsNull() {
        assert(started);
        return currContext.currDomainProvider.isNull(currContext.currInProvider);
    }

    /**
     * A null count slot is reported as 0 rather than read.
     */
    public final long peekCount() {
        assert(started);
        if (currContext.currCountProvider.isNull(currContext.currInProvider)) {
            return 0L;
        }
        return currContext.currCountProvider.get(currContext.currInProvider);
    }

    public final int numBuffers() {
        return domainProviders.size();
    }

    public final int domainsLeft() {
        // Includes the current entry: size 5 with curr 2 gives 3.
        return size - currContext.curr;
    }

    public final int size() {
        return size;
    }

    public final boolean isLastNull() {
        assert(started);
        // Reads the last row of the last remaining provider and ignores the cursor, so at least
        // one provider must remain.
        D lastProvider = domainProviders.get(domainProviders.size() - 1);
        return lastProvider.isNull(lastProvider.getSize() - 1);
    }

    public final long peekLastCount() {
        assert(started);
        LongColumnProvider lastProvider = countProviders.get(countProviders.size() - 1);
        if (lastProvider.isNull(lastProvider.getSize() - 1)) {
            return 0;
        }
        return  lastProvider.get(lastProvider.getSize() - 1);
    }

    public abstract Object peekDomainObject();
    public abstract Object peekDomainObject(ProviderContext context);

    public String getDomainDatatype() {
        if (currContext.currDomainProvider == null) {
            return null;
        }
        return currContext.currDomainProvider.getType();
    }

    public List<Object> peekNDomains(int size) {
        assert(size > 0);

        if (size == 1) {
            return ImmutableList.of(peekDomainObject());
        }

        List<Object> ret = new ArrayList<>();
        // Walks a copy of the cursor, so currContext does not move. The parameter size shadows the
        // field; pastEnd still checks the field. Asking for 4 with 2 entries left returns 2.
        ProviderContext newContext = new ProviderContext(currContext);
        int count = 0;
        while (!pastEnd(newContext.curr) && count++ < size) {
            ret.add(peekDomainObject(newContext));
            next(newContext);
        }
        return ret;
    }

    /**
     * Removes the last domain entry and its count.
     * @return the size before the removal
     */
    public final int removeLast() {
        assert(started);
        // Removes from the last provider pair without touching the cursor or totalSize.
        D lastProvider = domainProviders.get(domainProviders.size() - 1);
        int prevCount = lastProvider.removeLast();
        LongColumnProvider lastCountProvider = countProviders.get(countProviders.size() - 1);
        lastCountProvider.removeLast();

        // Provider is now empty. Remove it
        if (prevCount == 1) {
            // Only the iteration lists shrink here; the provider stays in the all* lists, so clear
            // still releases it.
            domainProviders.remove(domainProviders.size() - 1);
            countProviders.remove(countProviders.size() - 1);
        }
        return size--;
    }

    public long contentHash(long seed) {
        // The subclass hashes the domains first, then each count provider is folded in list order,
        // so the result depends on that order.
        long currVal = hashContents(seed);
        for (LongColumnProvider currProvider : allCountProviders) {
            currVal = ColumnProviderHashingFun.hashLongProvider(currVal, currProvider);
        }
        return currVal;
    }

    public int getTotalSize() {
        return totalSize;
    }

    protected abstract long hashContents(long seed);
}

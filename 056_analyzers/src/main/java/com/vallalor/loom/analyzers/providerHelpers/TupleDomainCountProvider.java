/*
 * Provides the domain/count cursor for tuple-valued domains, where each domain row is a
 * Comparable[] held in TupleColumnProvider buffers. Depending on domainValueIndex,
 * peekDomainObject returns either the whole tuple or one of its components. The combiner uses
 * copyContents and peekCompare to copy and order rows. All of these act on the current row of the
 * cursor.
 */
package com.vallalor.loom.analyzers.providerHelpers;

import com.vallalor.loom.analyzers.utils.ColumnProviderHashingFun;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.vallalor.loom.lang.api.model.tuples.Tuple;
import com.vallalor.loom.lang.api.model.tuples.TupleAdaptor;
import com.vallalor.loom.lang.api.model.tuples.TupleCopyState;

public class TupleDomainCountProvider extends ObjectDomainCountProvider<Comparable[], TupleColumnProvider> {

    private final TupleAdaptor tupleAdaptor;
    // If domainValueIndex is null, then we return Comparable[]. Otherwise, return individual object.
    private final Integer domainValueIndex;

    public TupleDomainCountProvider(TupleAdaptor tupleAdaptor, Integer domainValueIndex){
        super();
        this.tupleAdaptor = tupleAdaptor;
        this.domainValueIndex = domainValueIndex;
    }

    public Integer getDomainValueIndex(){
        return domainValueIndex;
    }

    @Override
    public Object peekDomainObject() {
        return peekDomainObject(currContext);
    }

    @Override
    public Object peekDomainObject(final AbstractDomainCountProvider<TupleColumnProvider>.ProviderContext context){
        // Reads the tuple at the context's current position within its current domain provider.
        Comparable[] domain = context.currDomainProvider.get(context.currInProvider);
        if(domainValueIndex == null){
            return domain;
        } else {
            assert domainValueIndex >= 0;
            return domain[domainValueIndex];
        }
    }

    public String getDomainDatatype() {
        // Looks up the column type of the component selected by domainValueIndex, so it only
        // applies when that index is set.
        return currContext.currDomainProvider.getColumnProviders()[domainValueIndex].getType();
    }

    public final TupleAdaptor getAdaptor(){
        return tupleAdaptor;
    }

    public final void copyContents(final TupleCopyState[] values, final int row) {
        // Hands the adaptor the component columns and current row. The adaptor writes that tuple
        // into slot row of the copy buffers.
        getAdaptor().copy(currContext.currDomainProvider.getColumnProviders(), currContext.currInProvider, values, row);
    }

    public final int peekCompare(TupleDomainCountProvider other){
        // Orders this provider's current row against the other provider's current row using the
        // domain provider's own compare. A negative result means this row sorts first.
        return currContext.currDomainProvider.compare(currContext.currInProvider, other.currContext.currDomainProvider, other.currContext.currInProvider);
    }

    public final Tuple peekTuple(){
        return new Tuple(peekDomain());
    }

    protected long hashContents(long seed){
        // Chains the hash through every domain buffer in order. Each provider's hash becomes the
        // seed for the next one.
        long currVal = seed;
        for(TupleColumnProvider currProvider : allDomainProviders){
            currVal = ColumnProviderHashingFun.hashTupleProvider(currVal, currProvider);
        }
        return currVal;
    }

}

package com.elverel.db.resourcegovernance.tx;

import com.elverel.db.resourcegovernance.ITransactionActorContext;

/**
 * Aggregates actor information about a transaction. This allows the SHK client to build the
 * request to upload logging data.
 *
 */
public interface ITransactionActorContextAggregator {

    /**
     * Retrieves actor related data of interest.
     *
     * @param txnId The transaction ID of the current thread.
     * @return an actor context object for the current thread of execution.
     */
    public ITransactionActorContext getActorContext(String txnId);
}

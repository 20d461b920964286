package com.elverel.db.resourcegovernance;

import java.util.Optional;

/**
 * Provides the {@link ITransactionActorContext} of the current transaction, if any.
 */
public interface ITransactionActorContextProviderService
{
    /**
     * Empty when there is no current transaction.
     */
    Optional<ITransactionActorContext> getTxActorContext();
}

// eof - ITransactionActorContextProviderService.java - vim:sw=4:ts=4:et:nowrap

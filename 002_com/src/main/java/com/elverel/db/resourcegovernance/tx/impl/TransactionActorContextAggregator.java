package com.elverel.db.resourcegovernance.tx.impl;

import com.elverel.db.resourcegovernance.ITransactionActorContext;
import com.elverel.db.resourcegovernance.ITransactionActorContextProviderService;
import com.elverel.db.resourcegovernance.tx.ITransactionActorContextAggregator;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TransactionActorContextAggregator is the aggregator class to get the Transaction Actor Context
 * from the transaction actor context provider services. 
 * 
 *
 */
public class TransactionActorContextAggregator implements ITransactionActorContextAggregator {
	private static final Logger s_logger = LoggerFactory.getLogger(TransactionActorContextAggregator.class);
	private final List<ITransactionActorContextProviderService> m_contextProviderServices;

	/**
	 * Constructor
	 * @param providers transaction actor context provider services list
	 */
	public TransactionActorContextAggregator(List<ITransactionActorContextProviderService> providers) {
		// The order of this list sets lookup priority in getActorContext: earlier providers win.
		m_contextProviderServices = providers;
		s_logger.info("Registered providers: {}",
			providers.stream().map(s -> s.getClass().getName()).collect(Collectors.joining(", ")));
	}

	@Override
	public ITransactionActorContext getActorContext(String txId) {
		// return null if no registered providers
		if (m_contextProviderServices.isEmpty()) {
			// No providers gives the same null result as providers that all return an empty
			// Optional.
			return null;
		}

		// Stays null unless some provider returns a present context. Callers must handle null.
		ITransactionActorContext actorContext = null;
		// Stops at the first present context, so providers after it are not called.
		for (ITransactionActorContextProviderService provider : m_contextProviderServices) {
			Optional<ITransactionActorContext> contextOptional = provider.getTxActorContext();
			if (contextOptional.isPresent()) {
				actorContext = contextOptional.get();
				break;
			}
		}
		
		return actorContext;
	}
}

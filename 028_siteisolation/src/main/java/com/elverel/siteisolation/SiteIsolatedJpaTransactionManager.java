package com.elverel.siteisolation;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionStatus;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * JpaTransactionManager which automatically sets up the connection for
 * site isolation using Spring Transaction Synchronization.
 */
public class SiteIsolatedJpaTransactionManager extends JpaTransactionManager {

    /**
     * Optional. Without a SiteIsolationCore bean, transactions begin with no site isolation setup.
     */
    @Autowired(required = false)
    private SiteIsolationCore m_siteIsolationCore;

    private boolean isSettingContextInTransactionManagerEnabled() {
        return m_siteIsolationCore != null;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * For a new transaction, enforces site isolation and registers a
     * TransactionSynchronization callback that resets the thread-local state
     * once the transaction completes.
     */
    @Override
    protected void prepareSynchronization(
            DefaultTransactionStatus status, TransactionDefinition definition) {

        // Runs first so that transaction synchronization is active before registerSynchronization
        // is called below.
        super.prepareSynchronization(status, definition);

        if (!isSettingContextInTransactionManagerEnabled()) {
            return;
        }

        // Only a new transaction runs the setup. A transaction that joins an existing one keeps
        // the role and settings already applied.
        if (status.isNewTransaction()) {
            m_siteIsolationCore.mandatoryEnforceSiteIsolation();
            TransactionSynchronizationManager.registerSynchronization(new SiteIsolationTransactionSynchronization());
        }
    }

    private final class SiteIsolationTransactionSynchronization implements TransactionSynchronization {
        /*
        afterCompletion() is invoked after commit or rollback; it clears the thread-local
        site isolation state whatever the completion status is.
        */
        @Override
        public void afterCompletion(int status) {
            LOGGER.trace("ResetThreadLocalState status: {}", status);
            m_siteIsolationCore.resetThreadLocalState();
        }
    }
}

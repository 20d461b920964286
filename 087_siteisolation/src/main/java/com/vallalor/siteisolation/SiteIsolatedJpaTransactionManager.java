package com.vallalor.siteisolation;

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
 * Extends Spring's JPA transaction manager so that each newly started transaction runs the site
 * isolation setup and clears that setup's thread-local state when it completes. This applies only
 * when a SiteIsolationCore bean exists. Participating transactions reuse the outer transaction's
 * setup.
 */
public class SiteIsolatedJpaTransactionManager extends JpaTransactionManager {

    /**
     * Optional injection: the field stays null when no bean exists, which switches the whole
     * feature off.
     */
    @Autowired(required = false)
    private SiteIsolationCore m_siteIsolationCore;

    private boolean isSettingContextInTransactionManagerEnabled() {
        // Without a SiteIsolationCore bean, no site isolation is applied
        return m_siteIsolationCore != null;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    protected void prepareSynchronization(DefaultTransactionStatus status, TransactionDefinition definition) {
        // The parent runs first because it activates transaction synchronization; registering a
        // synchronization before that would fail with an IllegalStateException.
        super.prepareSynchronization(status, definition);

        if (!isSettingContextInTransactionManagerEnabled()) {
            return;
        }
        // Only new transactions get the site isolation state set
        if (status.isNewTransaction()) {
            // Throws IllegalStateException when no query runner bean exists, so a new transaction
            // cannot proceed without isolation.
            m_siteIsolationCore.mandatoryEnforceSiteIsolation();
            TransactionSynchronizationManager.registerSynchronization(new SiteIsolationTransactionSynchronization());
        }
    }

    /**
     * Runs once per new transaction after commit or rollback, so the next transaction on a pooled
     * thread does not see a stale state.
     */
    private class SiteIsolationTransactionSynchronization implements TransactionSynchronization {

        public void afterCompletion(int status) {
            LOGGER.trace("ResetThreadLocalState status: {}", status);
            m_siteIsolationCore.resetThreadLocalState();
        }
    }
}

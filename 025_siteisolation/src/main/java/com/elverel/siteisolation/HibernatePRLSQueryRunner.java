/*
 * Runs lists of SQL statements as a single JDBC batch on the connection of the Hibernate session
 * behind an injected or supplied EntityManager, and flushes that session's pending changes. Both
 * operations do nothing unless a Spring-managed transaction is actually active, so the statements
 * and the flush take part in that transaction.
 */
package com.elverel.siteisolation;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.lang.invoke.MethodHandles;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Component
public class HibernatePRLSQueryRunner implements ISiteIsolationQueryRunner {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @PersistenceContext
    private EntityManager m_entityManager;

    @Override
    public boolean isTransactionActive() {
        // Reports true only for a real transaction, not for mere synchronization scope.
        return TransactionSynchronizationManager.isActualTransactionActive();
    }


    @Override
    public void setEntityManager(EntityManager entityManager) {
        // Replaces the container-injected manager, and later calls use this one.
        m_entityManager = entityManager;
    }

    /**
     * Joining makes the EntityManager's session work belong to the active transaction, and it is
     * skipped when already joined.
     */
    private void joinTransaction() {
        if (!m_entityManager.isJoinedToTransaction()) {
            m_entityManager.joinTransaction();
        }
    }
    
    @Override
    public void runQueries(List<String> queryList) {
        if (!isTransactionActive()) {
            LOGGER.trace("No transaction active. Unable to run PRLS queries");
            return;
        }

        joinTransaction();

        Session hibernateSession = m_entityManager.unwrap(Session.class);

        // Run all queries as a single batch on the session's JDBC connection
        hibernateSession.doWork(connection -> {
            try (Statement s = connection.createStatement()) {
                for (String q: queryList) {
                    s.addBatch(q);
                }
                // The per-statement update counts returned here are discarded.
                s.executeBatch();
            }
            catch (SQLException e) {
                // The error is logged here and rethrown, so runQueries does not return normally.
                LOGGER.error("An exception occurred while running site isolation queries:", e);
                throw e;
            }
        });
    }

    @Override
    public void flushQueryCache() {
        // Unlike runQueries, this returns silently without logging.
        if (!isTransactionActive())
            return;

        Session hibernateSession = m_entityManager.unwrap(Session.class);

        if (hibernateSession != null) {
            hibernateSession.flush();
        }
    }
}

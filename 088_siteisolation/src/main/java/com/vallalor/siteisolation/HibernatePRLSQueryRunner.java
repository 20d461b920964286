/*
 * Runs batches of raw SQL statements for site isolation on the JDBC connection behind the injected
 * JPA entity manager, but only inside an active Spring transaction. runQueries joins the entity
 * manager to that transaction, unwraps the Hibernate session and sends all statements as one JDBC
 * batch. flushQueryCache flushes pending session changes under the same transaction check.
 */
package com.vallalor.siteisolation;

import com.elverel.siteisolation.ISiteIsolationQueryRunner;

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

/**
 * Implementation of the query runner using the Hibernate JPA Entity Manager.
 */
@Component
public class HibernatePRLSQueryRunner implements ISiteIsolationQueryRunner {
    private static final Logger LOGGER =
            LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Container-injected; setEntityManager overwrites it.
     */
    @PersistenceContext
    private EntityManager m_entityManager;

    public HibernatePRLSQueryRunner() {
    }

    @Override
    public boolean isTransactionActive() {
        // True only when a real transaction is bound to the current thread.
        return TransactionSynchronizationManager.isActualTransactionActive();
    }

    public void setEntityManager(EntityManager entityManager) {
        m_entityManager = entityManager;
    }

    /**
     * Ensure that the current entity manager is joined to the active Spring transaction.
     */
    private void joinTransaction() {
        if (!m_entityManager.isJoinedToTransaction()) {
            m_entityManager.joinTransaction();
        }
    }

    /**
     * Runs all queries for PRLS using Hibernate's session and dowork() call.
     */
    @Override
    public void runQueries(List<String> queryList) {
        // Without a transaction the queries are skipped, logged only at trace level, so callers
        // get no error.
        if (!isTransactionActive()) {
            LOGGER.trace("No transaction active. Unable to run PRLS queries");
            return;
        }

        // Joining first ties the entity manager, and so the connection used below, to the active
        // transaction.
        joinTransaction();
        Session hibernateSession = m_entityManager.unwrap(Session.class);

        hibernateSession.doWork(connection -> {
            // Three queries mean three addBatch calls, then one executeBatch call; an empty list
            // executes an empty batch.
            try (Statement s = connection.createStatement()) {
                for (String q : queryList) {
                    s.addBatch(q);
                }
                s.executeBatch();
            } catch (SQLException e) {
                LOGGER.error("An exception occurred while running site isolation queries:", e);
                // Rethrowing after logging sends the failure out of doWork to the caller.
                throw e;
            }
        });
    }

    /**
     * Flushes the Hibernate session when a transaction is active.
     */
    @Override
    public void flushQueryCache() {
        if (!isTransactionActive()) {
            return;
        }

        Session hibernateSession = m_entityManager.unwrap(Session.class);
        if (hibernateSession != null) {
            hibernateSession.flush();
        }
    }
}

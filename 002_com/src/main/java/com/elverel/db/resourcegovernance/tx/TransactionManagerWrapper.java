/*
 * Wraps another PlatformTransactionManager and, when resource governance is on for the
 * application, times each new physical transaction and hands it to the HealthKitBatchQueue once it
 * completes. getTransaction sets the thread's transaction ID through TransactionIds around the
 * wrapped call and reads the actor context. It then registers a synchronization whose
 * afterCompletion maps Spring's completion status to a health kit status, adds the query count,
 * queues the record and puts back the earlier ID. Commit and rollback pass straight through.
 * Lifecycle and resource factory calls are forwarded only when the wrapped manager supports them.
 */
package com.elverel.db.resourcegovernance.tx;

import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.db.MonitoredConnection;
import com.elverel.db.resourcegovernance.HealthKitBatchQueue;
import com.elverel.db.resourcegovernance.ITransactionActorContext;
import com.elverel.db.txnid.v1.TransactionIds;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import java.sql.Connection;
import java.util.Optional;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.ResourceTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class TransactionManagerWrapper
        implements ResourceTransactionManager, InitializingBean {

    private static final Logger S_LOGGER = LoggerFactory.getLogger(TransactionManagerWrapper.class);

    private final ITransactionActorContextAggregator m_contextAggregator;
    /**
     * All transactional work goes to this manager; the wrapper only adds ID handling and reporting
     * around it.
     */
    private final PlatformTransactionManager m_wrappedTxManager;
    private final IRepositoryConfigurationUtils m_repositoryConfigUtils;
    private final DataSourceOptions m_dataSourceOptions;
    private final HealthKitBatchQueue m_healthKitBatchQueue;

    public TransactionManagerWrapper(
            PlatformTransactionManager wrapped,
            ITransactionActorContextAggregator contextAggregator,
            IRepositoryConfigurationUtils repositoryConfigUtils,
            DataSourceOptions dataSourceOptions,
            HealthKitBatchQueue healthKitBatchQueue) {
        m_wrappedTxManager = wrapped;
        m_contextAggregator = contextAggregator;
        m_repositoryConfigUtils  = repositoryConfigUtils;
        m_dataSourceOptions = dataSourceOptions;
        m_healthKitBatchQueue = healthKitBatchQueue;
    }

    @Override
    public TransactionStatus getTransaction(TransactionDefinition definition)
            throws TransactionException {
        final boolean isRGEnabled = m_repositoryConfigUtils.isResourceGovernanceEnabled(m_dataSourceOptions.getApplicationName());
        // The wall-clock value is reported as the start time, while the monotonic nanoTime value
        // is used only to compute the duration in afterCompletion.
        final long txnStartMs = System.currentTimeMillis();
        final long timestampNs = System.nanoTime();

        // assign a transaction ID to the thread before the wrapped manager starts the transaction;
        // a REQUIRES_NEW transaction gets its own, and the suspended one's ID is put back after it
        final String suspendedTxId = TransactionIds.getId();
        // && binds tighter than ||. With governance on and no ID on the thread, an ID is created.
        // With an outer ID and PROPAGATION_REQUIRED, nothing is assigned and the outer ID stays.
        // With REQUIRES_NEW, a fresh ID replaces it. With a null definition and an existing ID,
        // nothing is assigned.
        final boolean idAssigned = isRGEnabled && (suspendedTxId == null || definition != null
                && definition.getPropagationBehavior() == TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        if(idAssigned) {
            TransactionIds.initId();
        }

        final TransactionStatus txStatus;
        try {
            txStatus = m_wrappedTxManager.getTransaction(definition);
        }
        catch(RuntimeException e) {
            if(idAssigned) {
                TransactionIds.restoreId(suspendedTxId);
            }
            throw e;
        }

        // No ID was assigned on this path. The thread's ID is cleared before returning, and no
        // callback is registered, so nothing is queued.
        if(isRGEnabled == false) {
            S_LOGGER.trace("getTransaction: not currently tracking actor data");
            TransactionIds.clearId();
            return txStatus;
        }

        try {
            // Only a new (outermost or REQUIRES_NEW) transaction registers the callback, so each
            // physical transaction is queued once, under its own ID. Participating calls leave the
            // ID for the outer transaction to clear.
            if(txStatus.isNewTransaction()) {
                S_LOGGER.trace("getTransaction: this IS a new transaction; storing info");

                // For a new transaction, this is the ID from initId when idAssigned is set;
                // otherwise it is the one already on the thread.
                final String txId = TransactionIds.getId();
                // queued together with the transaction data in afterCompletion
                final ITransactionActorContext actorContext = m_contextAggregator
                        .getActorContext(txId);
                // registerSynchronization throws IllegalStateException when synchronization is not
                // active; the catch below then restores the ID and rethrows.
                TransactionSynchronizationManager
                        .registerSynchronization(new TransactionSynchronization() {
                            @Override
                            public void afterCompletion(int status) {
                                S_LOGGER.trace("afterCompletion status {}", status);
                                // The duration starts before the wrapped getTransaction call, so
                                // it includes beginning the transaction as well as its work.
                                final long txnDurationNs = System.nanoTime() - timestampNs;
                                // The queue takes health kit status numbers, not Spring's.
                                final int txnStatus = (status == STATUS_COMMITTED ? com.vallalor.sass.healthkit.v1.TransactionStatus.TRANSACTION_STATUS_COMMITTED
                                        : status == STATUS_ROLLED_BACK ? com.vallalor.sass.healthkit.v1.TransactionStatus.TRANSACTION_STATUS_ROLLED_BACK
                                        : com.vallalor.sass.healthkit.v1.TransactionStatus.TRANSACTION_STATUS_UNKNOWN).getNumber();
                                m_healthKitBatchQueue
                                        .queue(txId, txnStatus, txnStartMs, txnDurationNs, getQueryCount(), actorContext);
                                // After a REQUIRES_NEW, the outer ID comes back. For example,
                                // outer X, inner Y, then X is restored on completion. For an
                                // outermost transaction, null is passed.
                                TransactionIds.restoreId(idAssigned ? suspendedTxId : null);
                            }
                        });
            } else {
                // Nothing is timed here; the enclosing new transaction's callback covers this
                // work.
                S_LOGGER.trace("getTransaction: this is NOT a new transaction");
            }

            return txStatus;
        }
        catch(Exception e) {
            // make sure that we don't leave behind some dangling transaction ID on the thread
            // in case of failure
            TransactionIds.restoreId(idAssigned ? suspendedTxId : null);
            // Only unchecked exceptions can arise in the try block, so this precise rethrow needs
            // no throws clause.
            throw e;
        }
    }

    /**
     * The synchronization registered in getTransaction fires from within the wrapped manager's
     * commit or rollback.
     */
    @Override
    public void commit(TransactionStatus status) throws TransactionException {
        m_wrappedTxManager.commit(status);
    }

    @Override
    public void rollback(TransactionStatus status) throws TransactionException {
        m_wrappedTxManager.rollback(status);
    }

    /**
     * Lets subclasses reach the delegate for interfaces this class does not forward.
     */
    public PlatformTransactionManager getWrappedTxManager() {
        return m_wrappedTxManager;
    }

    /**
     * Spring initializes only the wrapper bean, so without this the wrapped manager's own
     * afterPropertiesSet would never run.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Pass this call to the wrapped instance, to preserve its normal lifecycle
        if ( m_wrappedTxManager instanceof InitializingBean) {
            ((InitializingBean) m_wrappedTxManager).afterPropertiesSet();
        }
    }

    @Override
    public Object getResourceFactory() {
        // Callers get the wrapped manager's resource key. A delegate without one yields
        // UnsupportedOperationException instead of null.
        if ( m_wrappedTxManager  instanceof ResourceTransactionManager) {
            return ((ResourceTransactionManager) m_wrappedTxManager).getResourceFactory();
        }
        throw new UnsupportedOperationException(String.format(
                "The wrapped txManager (class %s) does not implement ResourceTransactionManager",
                m_wrappedTxManager.getClass().getName()));
    }

    /**
     * A count is produced only when JDBC query logging is on, the delegate is a
     * JpaTransactionManager with a DataSource, and the connection bound for it is a
     * MonitoredConnection. Any unmet step leaves the result empty, and the metadata then carries
     * no query count.
     */
    private Optional<Integer> getQueryCount () {
        Optional<Integer> queryCount = Optional.empty();
        if (m_repositoryConfigUtils.isJdbcQueryLoggerEnabled()
                && m_wrappedTxManager instanceof JpaTransactionManager) {
            final DataSource dataSource = ((JpaTransactionManager) m_wrappedTxManager).getDataSource();
            if (dataSource != null) {
                // A ConnectionHolder is bound under the DataSource key only when the JPA
                // transaction exposes its JDBC connection. With nothing bound, getResource returns
                // null and the instanceof check fails.
                final Object connectionHolder = TransactionSynchronizationManager.getResource(dataSource);
                if (connectionHolder instanceof ConnectionHolder) {
                    final Connection connection = ((ConnectionHolder) connectionHolder).getConnection();
                    if (connection instanceof MonitoredConnection) {
                        queryCount = Optional.of(((MonitoredConnection) connection).getStatementCount());
                    }
                }
            }
        }
        return queryCount;
    }
}

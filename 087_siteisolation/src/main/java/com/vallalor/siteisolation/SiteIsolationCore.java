/*
 * Applies site isolation to the current database transaction by running SET LOCAL statements that
 * pick a database role and set or reset the site ID and LUID variables. The state comes from the
 * provider registry through a recorder. It is written only when a query runner exists and reports
 * an active transaction. The state last applied on the current thread is kept in a thread-local,
 * set only after the queries succeed and cleared on failure or by resetThreadLocalState. The
 * transaction manager calls mandatoryEnforceSiteIsolation at the start of each new transaction and
 * resets afterwards.
 */
package com.vallalor.siteisolation;

import com.elverel.db.model.IDatabaseUserContext;
import com.elverel.db.txnid.v1.TransactionIds;
import com.elverel.siteisolation.ISiteIsolationQueryRunner;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SiteIsolationCore {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final SiteContextProviderRegistryService m_siteContextProviderRegistryService;
    private final Optional<ISiteIsolationQueryRunner> m_queryRunner;
    private final IDatabaseUserContext m_DatabaseUserContext;
    private final LeastPrivilegeFacade m_leastPrivilegeFacade;

    @Autowired
    public SiteIsolationCore(final SiteContextProviderRegistryService siteContextProviderRegistryService,
                             final Optional<ISiteIsolationQueryRunner> queryRunnerOptional,
                             final IDatabaseUserContext databaseUserContext,
                             final LeastPrivilegeFacade leastPrivilegeFacade) {
        m_siteContextProviderRegistryService = siteContextProviderRegistryService;
        m_queryRunner = queryRunnerOptional;
        if (!m_queryRunner.isPresent()) {
            LOGGER.warn("No site isolation queries will be executed since query runner is missing");
        }
        m_DatabaseUserContext = databaseUserContext;
        m_leastPrivilegeFacade = leastPrivilegeFacade;
    }

    private boolean isTransactionActive() {
        // Without a runner this is false, which makes every state-changing method a no-op.
        return m_queryRunner.isPresent() && m_queryRunner.get().isTransactionActive();
    }

    public void setCurrentSiteIsolationStateInDatabase() {
        if (!canAlterDatabaseState()) {
            return;
        }
        long startTime = 0;
        if (SiteIsolationConfigurationChecker.isLoggingPRLSExecutionTimesEnabled()) {
            startTime = System.nanoTime();
        }
        if (SiteIsolationConfigurationChecker.isPerformanceMonitoringEnabled()) {
            LOGGER.info("Setting Site Isolation State in Database at: ", new RuntimeException());
        }
        SiteIsolationState newState = getCurrentSiteIsolationState(Optional.empty());
        setSiteIsolationStateInDatabase(newState);
        if (SiteIsolationConfigurationChecker.isLoggingPRLSExecutionTimesEnabled()) {
            // Integer division turns nanoseconds into milliseconds, so 2,500,000 ns is logged as
            // 2.
            long duration = (System.nanoTime() - startTime) / 1000000L;
            LOGGER.info("Time taken to execute PRLS queries in ms: " + duration);
        }
    }

    public void mandatoryEnforceSiteIsolation() {
        // Unlike the lenient path, this turns a missing runner into an error. With a runner but no
        // active transaction, it still returns silently.
        if (!m_queryRunner.isPresent()) {
            throw new IllegalStateException("No bean of type " + ISiteIsolationQueryRunner.class.getName() + " defined");
        }
        setCurrentSiteIsolationStateInDatabase();
    }

    public void setSiteIsolationStateInDatabase(SiteIsolationState newState) {
        if (!canAlterDatabaseState()) {
            return;
        }
        try {
            runSiteIsolationQueries(newState);
            // The thread-local changes only after the queries ran without throwing.
            THREAD_LOCAL_STATE.set(newState);
        }
        catch (Exception e) {
            // Clears the state on failure so it never claims an isolation state the database did
            // not accept, then rethrows the original exception.
            resetThreadLocalState();
            throw e;
        }
    }

    private static final ThreadLocal<SiteIsolationState> THREAD_LOCAL_STATE = new ThreadLocal<SiteIsolationState>() {
        @Override
        protected SiteIsolationState initialValue() {
            return null;
        }
    };

    public void resetThreadLocalState() {
        THREAD_LOCAL_STATE.remove();
    }

    public SiteIsolationState getCurrentSiteIsolationState(Optional<String> optionalTransactionName) {
        SiteIsolationStateRecorder recorder
                = new SiteIsolationStateRecorder(m_siteContextProviderRegistryService, false);
        String transactionName = optionalTransactionName.orElse("unknown");

        return new SiteIsolationState(recorder.getRecordedState(), transactionName);
    }

    private void runSiteIsolationQueries(final SiteIsolationState stateToSet) {
        // Created before the try so the finally block can hand over whatever was collected. When
        // stateToSet is null, that is an empty list.
        List<String> queriesToExecute = new ArrayList<>();
        try {
            if (stateToSet == null) {
                return;
            }

            // A cross-site state sets only the role; the site ID and LUID variables are left
            // unchanged.
            if (stateToSet.isCrossSite()) {
                queriesToExecute.addAll(
                        getQueriesForSettingRoleInCurrentTransaction(SiteIsolationConstants.SiteRole.CROSS_SITE_ROLE,
                                m_DatabaseUserContext.getSiteContext().getCrossSiteRole()));
            }
            else {
                queriesToExecute.addAll(
                        getQueriesForSettingRoleInCurrentTransaction(SiteIsolationConstants.SiteRole.SITE_SCOPED_ROLE,
                                m_DatabaseUserContext.getSiteContext().getSingleSiteRole()));
                // Set the site ID and LUID variables; any that are missing are reset to their defaults
                Optional<Integer> siteId = stateToSet.getSiteId();
                Optional<String> siteLuid = stateToSet.getSiteLuid();
                // Example: site ID 7 with no LUID gives "SET LOCAL tableau.site_id='7'" here, then
                // the LUID reset below.
                siteId.map(this::getQueryForSettingSiteId).map(queriesToExecute::add);
                siteLuid.map(this::getQueryForSettingSiteLuid).map(queriesToExecute::add);
                if (!siteId.isPresent()) {
                    queriesToExecute.add(getQueryForUnsettingContext(SiteIsolationConstants.SITE_ID_VAR));
                }
                if (!siteLuid.isPresent()) {
                    queriesToExecute.add(getQueryForUnsettingContext(SiteIsolationConstants.SITE_LUID_VAR));
                }
            }

            // When a transaction ID exists, its tracking statement is appended after the role and
            // site statements.
            final String txnId = TransactionIds.getId();
            if (txnId == null) {
                LOGGER.debug("no txn id found. txn tracking disabled.");
            } else {
                String appName = m_DatabaseUserContext.getServiceIdentifier();
                LOGGER.trace("adding txn tracking query for guid {}", txnId);
                queriesToExecute.add(String.format("SET LOCAL %s='%s'", "application_name", TransactionIds.formatForDb(appName, txnId)));
            }
        }
        finally {
            m_queryRunner.ifPresent(q -> q.runQueries(queriesToExecute));
        }
    }

    public void flushHibernateCache() {
        if (!canAlterDatabaseState()) {
            return;
        }
        m_queryRunner.ifPresent(ISiteIsolationQueryRunner::flushQueryCache);
    }

    private String getQueryForUnsettingContext(String variable) {
        // NB: SET LOCAL only lasts for the transaction, so no need to UNSET!
        return String.format("SET LOCAL %s TO DEFAULT", variable);
    }

    private List<String> getQueriesForSettingRoleInCurrentTransaction(SiteIsolationConstants.SiteRole siteRole,
                                                                      String dbUserSpecificSiteRole) {
        // With least privilege on, the role comes from the database user's context; otherwise the
        // fixed enum name is used, such as single_site_role.
        final String roleName = m_leastPrivilegeFacade.isPgLeastPrivilegeEnabled()
                                    ? dbUserSpecificSiteRole : siteRole.getRoleName();

        LOGGER.trace("Initiating a role change to: {}", roleName);
        List<String> queries = new ArrayList<>();
        queries.add(String.format("SET LOCAL ROLE %s", roleName));
        return queries;
    }

    private String getQueryForSettingSiteId(int siteId) {
        LOGGER.trace("Setting site ID for current transaction to: {}", siteId);
        return String.format("SET LOCAL %s='%d'", SiteIsolationConstants.SITE_ID_VAR, siteId);
    }

    private String getQueryForSettingSiteLuid(String siteLuid) {
        LOGGER.trace("Setting site LUID for current transaction to: {}", siteLuid);
        // Escape single quotes so the value stays a string literal
        return String.format("SET LOCAL %s='%s'", SiteIsolationConstants.SITE_LUID_VAR, siteLuid.replace("'", "''"));
    }

    private boolean canAlterDatabaseState() {
        return isTransactionActive();
    }

}

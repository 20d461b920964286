/*
 * Pushes the current thread's site context into the database transaction as a batch of SET LOCAL
 * statements. The batch sets a role, the site ID and LUID variables or resets them to default, an
 * application_name carrying the transaction ID, and a statement timeout. The context comes from
 * the provider registry through SiteIsolationState, and the statements run through the optional
 * query runner. Work happens only while that runner reports an active transaction. The state last
 * applied is kept per thread, set after the statements succeed and cleared by
 * resetThreadLocalState, which the transaction manager calls when a transaction completes.
 */
package com.elverel.siteisolation;

import com.elverel.db.model.IDatabaseUserContext;
import com.elverel.db.txnid.v1.TransactionIds;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Core class containing site isolation logic and helper methods.
 */
@Component
public class SiteIsolationCore {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final SiteContextProviderRegistryService m_siteContextProviderRegistryService;
    private final Optional<ISiteIsolationQueryRunner> m_queryRunner;
    private final IDatabaseUserContext m_databaseUserContext;
    private final LeastPrivilegeFacade m_leastPrivilegeFacade;
    private final Optional<IStatementTimeoutProvider> m_statementTimeoutProvider;

    /**
     * Holds the state last applied on this thread, and is null until
     * setSiteIsolationStateInDatabase succeeds. Pooled threads are reused, so the value must be
     * removed when the transaction ends.
     */
    private static final ThreadLocal<SiteIsolationState> THREAD_LOCAL_STATE =
            new ThreadLocal<SiteIsolationState>() {
                @Override
                protected SiteIsolationState initialValue() {
                    return null;
                }
            };

    @Autowired
    public SiteIsolationCore(SiteContextProviderRegistryService siteContextProviderRegistryService,
                             Optional<ISiteIsolationQueryRunner> queryRunnerOptional,
                             IDatabaseUserContext databaseUserContext,
                             LeastPrivilegeFacade leastPrivilegeFacade,
                             Optional<IStatementTimeoutProvider> statementTimeoutProvider) {
        m_siteContextProviderRegistryService = siteContextProviderRegistryService;
        m_queryRunner = queryRunnerOptional;
        // A missing runner is tolerated here: every database-altering method then returns without
        // acting, and only mandatoryEnforceSiteIsolation throws.
        if (!m_queryRunner.isPresent()) {
            LOGGER.warn("No site isolation queries will be executed since query runner is missing");
        }
        m_databaseUserContext = databaseUserContext;
        m_leastPrivilegeFacade = leastPrivilegeFacade;
        m_statementTimeoutProvider = statementTimeoutProvider;
    }

    private boolean isTransactionActive() {
        return m_queryRunner.isPresent() && m_queryRunner.get().isTransactionActive();
    }


    public void setCurrentSiteIsolationStateInDatabase() {
        if (!canAlterDatabaseState()) {
            return;
        }
        
        // Both the timing and the stack-trace log are gated by feature flags read on each call.
        long startTime = 0;
        if (SiteIsolationConfigurationChecker.isLoggingPRLSExecutionTimesEnabled()){
            startTime = System.nanoTime();
        }

        // evaluate this within a feature flag
        if (SiteIsolationConfigurationChecker.isPerformanceMonitoringEnabled()) {
            // The message has no placeholder, so SLF4J treats the RuntimeException as the
            // throwable and logs its stack trace, recording where the call came from.
            LOGGER.info("Setting Site Isolation State in Database at: ", new RuntimeException());
        }
        
        final SiteIsolationState newState = getCurrentSiteIsolationState(Optional.empty());
        setSiteIsolationStateInDatabase(newState);
        
        if (SiteIsolationConfigurationChecker.isLoggingPRLSExecutionTimesEnabled()) {
            // Converts nanoseconds to milliseconds by integer division, so 2,700,000 ns gives 2
            // ms.
            long duration = (System.nanoTime() - startTime)/1_000_000;
            LOGGER.info("Time taken to execute PRLS queries in ms: " + duration);
        }
    }

    public void mandatoryEnforceSiteIsolation() {
        if (!m_queryRunner.isPresent()) {
            throw new IllegalStateException("No bean of type " + ISiteIsolationQueryRunner.class.getName() + " defined");
        }

        // Still a no-op when no transaction is active; only the missing-runner case throws.
        setCurrentSiteIsolationStateInDatabase();
    }

    public void setSiteIsolationStateInDatabase(SiteIsolationState newState) {
        if (!canAlterDatabaseState()) {
            return;
        }

        try {
            runSiteIsolationQueries(newState);
            // Recorded only after the queries ran. On any failure the thread's state is cleared
            // and the exception rethrown, so no state from a failed apply stays on the thread.
            THREAD_LOCAL_STATE.set(newState);
        } catch (Exception e) {
            resetThreadLocalState();
            throw e;
        }
    }

    public void resetThreadLocalState() {
        THREAD_LOCAL_STATE.remove();
    }

    public SiteIsolationState getCurrentSiteIsolationState(Optional<String> optionalTransactionName) {
        SiteIsolationStateRecorder recorder = new SiteIsolationStateRecorder(
                m_siteContextProviderRegistryService, false);
        // The transaction name falls back to unknown when none is given.
        String transactionName = optionalTransactionName.orElse("unknown");
        return new SiteIsolationState(recorder.getRecordedState(), transactionName);
    }

    private void runSiteIsolationQueries(SiteIsolationState stateToSet) {
        List<String> queriesToExecute = new ArrayList<>();
        // The finally block runs whatever was collected, even when building the list throws
        // partway. A null state leads to an empty list being passed.
        try {
            if (stateToSet == null) {
                return;
            }

            // A cross-site state only switches role and leaves the site variables alone. A
            // site-scoped state sets each identifier it has and resets the other to default, so an
            // earlier value in the same transaction does not linger.
            if (stateToSet.isCrossSite()) {
                queriesToExecute.addAll(getQueriesForSettingRoleInCurrentTransaction(
                        SiteIsolationConstants.SiteRole.CROSS_SITE_ROLE, m_databaseUserContext.getSiteContext().getCrossSiteRole()));
            } else {
                queriesToExecute.addAll(getQueriesForSettingRoleInCurrentTransaction(
                            SiteIsolationConstants.SiteRole.SITE_SCOPED_ROLE, m_databaseUserContext.getSiteContext().getSingleSiteRole()));

                Optional<Integer> siteId = stateToSet.getSiteId();
                Optional<String> siteLuid = stateToSet.getSiteLuid();
                // map is used only for its side effect of appending a query when the value is
                // present.
                siteId.map(this::getQueryForSettingSiteId).map(queriesToExecute::add);
                siteLuid.map(this::getQueryForSettingSiteLuid).map(queriesToExecute::add);

                if (!siteId.isPresent()) {
                    queriesToExecute.add(getQueryForUnsettingContext(SiteIsolationConstants.SITE_ID_VAR));
                }
                if (!siteLuid.isPresent()) {
                    queriesToExecute.add(getQueryForUnsettingContext(SiteIsolationConstants.SITE_LUID_VAR));
                }
            }

            String txnId = TransactionIds.getId();
            String appName;

            // With no transaction ID, application_name is left unchanged.
            if (txnId == null) {
                LOGGER.debug("no txn id found. txn tracking disabled.");
            }
            else {
                appName = m_databaseUserContext.getServiceIdentifier();
                LOGGER.trace("adding txn tracking query for guid {}", txnId);
                queriesToExecute.add(String.format("SET LOCAL %s='%s'",
                        "application_name",
                        TransactionIds.formatForDb(appName, txnId)
                ));
            }
            // The statement timeout goes last and is added only when a provider reports remaining
            // time.
            getQueryForSettingStatementTimeout().map(queriesToExecute::add);
        } finally {
            m_queryRunner.ifPresent(q -> q.runQueries(queriesToExecute));
        }
    }

    public void flushHibernateCache() {
        if (!canAlterDatabaseState()) {
            return;
        }

        m_queryRunner.ifPresent(ISiteIsolationQueryRunner::flushQueryCache);
    }

    /**
     * Remaining time is floored at 1 ms: 400 microseconds has toMillis 0 and becomes 1. A
     * PostgreSQL statement_timeout of 0 would turn the limit off.
     */
    private Optional<String> getQueryForSettingStatementTimeout() {
        return m_statementTimeoutProvider
                .flatMap(IStatementTimeoutProvider::getRemainingStatementTimeout)
                .map(remaining -> Math.max(1L, remaining.toMillis()))
                .map(effectiveMs -> String.format("SET LOCAL statement_timeout = %d", effectiveMs));
    }

    private String getQueryForUnsettingContext(String variable) {
        return String.format("SET LOCAL %s TO DEFAULT", variable);
    }

    private List<String> getQueriesForSettingRoleInCurrentTransaction(SiteIsolationConstants.SiteRole siteRole, String dbUserSpecificSiteRole) {
        // With least privilege enabled, the role comes from the database user context; otherwise
        // it is the fixed name from the enum.
        String roleName = m_leastPrivilegeFacade.isPgLeastPrivilegeEnabled() ?
                dbUserSpecificSiteRole : siteRole.getRoleName();
        LOGGER.trace("Initiating a role change to: {}", roleName);

        List<String> queries = new ArrayList<>();
        queries.add(String.format("SET LOCAL ROLE %s", roleName));
        return queries;
    }

    private String getQueryForSettingSiteId(int siteId) {
        LOGGER.trace("Setting site ID for current transaction to: {}", siteId);
            return String.format("SET LOCAL %s='%d'",
                SiteIsolationConstants.SITE_ID_VAR,
                siteId
            );

    }

    private String getQueryForSettingSiteLuid(String siteLuid) {
        LOGGER.trace("Setting site LUID for current transaction to: {}", siteLuid);
            // single quotes are doubled so the LUID stays inside the SQL string literal
            return String.format("SET LOCAL %s='%s'",
                SiteIsolationConstants.SITE_LUID_VAR,
                siteLuid.replace("'", "''")
            );
    }

    /**
     * Every database change hinges on this check: with no runner or no active transaction, nothing
     * is run.
     */
    private boolean canAlterDatabaseState() {
        return isTransactionActive();
    }
}

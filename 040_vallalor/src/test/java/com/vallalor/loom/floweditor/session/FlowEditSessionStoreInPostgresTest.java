/*
 * Creates a local PostgreSQL database with the flow edit session table, then starts a Spring
 * context with only the data source, JPA over the session repository package, the DAO and a
 * FlowEditSessionStoreInPostgres. It exercises the store directly in one sequence: insert, lookup
 * by draft, workgroup session and site, update of the last access, reap of the oldest session of a
 * user over the limit, and expiry followed by deletion. Each step builds on the rows the earlier
 * steps left behind.
 */
package com.vallalor.loom.floweditor.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.session.repository.dao.FlowEditSessionDao;
import com.elverel.db.annotations.Features;
import com.elverel.db.annotations.ImportDataSourceConfiguration;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.factory.DatabaseUserContextFactory;
import com.elverel.db.jpa.config.JPAOptions;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;
import com.elverel.db.testsupport.WorkgroupTestBeans;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * Flow edit sessions kept in the workgroup PostgreSQL database (session storage POSTGRES): the
 * session is stored and found by draft and workgroup session, its last access is saved, a user over
 * the session limit gets the oldest session as reap candidate, and idle sessions expire and are
 * deleted.
 */
class FlowEditSessionStoreInPostgresTest {
    /**
     * Every session is built on this site luid, and every lookup and reap query passes it.
     */
    private static final String SITE = "6f1c3a52-8d6e-4f0e-9a53-3f6b1d2c4e10";

    /** Registered by the test only (no @Configuration), so the flow editor's package scan skips it. */
    @ImportDataSourceConfiguration(features = Features.HIBERNATE_AND_TX)
    @Import(FlowEditSessionDao.class)
    static class SessionDb {
        @Bean
        DatabaseUserContext databaseUserContext(@Qualifier("workgroupAppConfigSupplier") Supplier<IAppConfig> app) {
            return DatabaseUserContextFactory.createDatabaseUserContext(app.get(), DatabaseUserContextConfig.Builder.instance()
                .withServiceIdentifier("floweditor").withDbUserIdentifier("default").withLeastPrivilegeSupported(false).build());
        }

        @Bean
        DataSourceOptions dataSourceOptions(@Qualifier("workgroupAppConfigSupplier") Supplier<IAppConfig> app,
                                            DatabaseUserContext userContext) {
            return DataSourceOptions.Builder.instance().fromAppConfig(app.get()).withApplicationName("floweditor")
                .withDatabaseUserContext(userContext).withDatabaseName(app.get().getString(WorkgroupTestBeans.DATABASE)).build();
        }

        @Bean
        JPAOptions jpaOptions() {
            // Limits JPA entity scanning to the session repository package.
            return new JPAOptions(Set.of("com.vallalor.loom.floweditor.session.repository"), false);
        }

        @Bean
        FlowEditSessionStore flowEditSessionStorePostgres(FlowEditSessionDao dao) {
            // The 1 is the per-user session limit the reap steps rely on: a second session of the
            // same user makes the first one a reap candidate.
            return new FlowEditSessionStoreInPostgres(dao, 1);
        }
    }

    /**
     * All sessions belong to user 42 on SITE, and the workgroup session id is derived from the
     * session id, so s-old is found with wg-s-old.
     */
    private static FlowEditSession session(String id, String draft, long lastAccess) {
        return FlowEditSession.builder().version(1).sessionId(id).draftId(draft).siteId(3).siteLuid(SITE)
            .userId(42).userName("ana").workgroupSessionId("wg-" + id).lastAccessTime(new Timestamp(lastAccess))
            .language("en_US").state(FlowEditSession.State.ACTIVE).build();
    }

    @Test
    void sessionsLiveInPostgresAndIdleOnesAreReaped() throws Exception {
        LocalPostgres pg = LocalPostgres.get();
        // The schema is created under SET ROLE fe_app, the same user the context connects with, so
        // that role owns the table.
        pg.createDatabase("fe_sessions", "fe_app", "fe-secret");
        String ddl = new String(getClass().getResourceAsStream("/db/flow_edit_sessions.sql").readAllBytes(), StandardCharsets.UTF_8);
        pg.execute("fe_sessions", "SET ROLE fe_app", ddl);
        Map<String, Object> settings = WorkgroupSettings.of(pg, "fe_app", "fe-secret");
        settings.put(WorkgroupTestBeans.DATABASE, "fe_sessions");
        settings.put("maestro.postgres_enabled", "true");
        // The context holds only SessionDb's beans on top of the workgroup test beans.
        try (AnnotationConfigApplicationContext context = WorkgroupTestBeans.start(settings, SessionDb.class)) {
            FlowEditSessionStore store = context.getBean(FlowEditSessionStore.class);
            long now = System.currentTimeMillis();

            // The last access starts one hour back; it is moved forward before any expiry step, so
            // s-old is not expired below.
            store.insert(session("s-old", "draft-1", now - 3_600_000));
            FlowEditSession found = store.get("draft-1", "wg-s-old", SITE);
            assertEquals("s-old", found.getSessionId());
            assertEquals("ana", found.getUserName());
            found.setLastAccessTime(new Timestamp(now - 1_000));
            store.update(found);
            // The update is read back to the millisecond as now minus 1,000.
            assertEquals(now - 1_000, store.get("draft-1", "wg-s-old", SITE).getLastAccessTime().getTime());
            // A different draft finds nothing, even with the right workgroup session.
            assertThrows(FlowEditSessionNotFoundByStorageKeyException.class, () -> store.get("draft-9", "wg-s-old", SITE));

            // a second session of the user goes over the limit of one: the older one is reaped
            assertNull(store.getReapCandidate(42, SITE));
            store.insert(session("s-new", "draft-2", now));
            FlowEditSession candidate = store.getReapCandidate(42, SITE);
            // The older of the two sessions, s-old, is picked.
            assertEquals("s-old", candidate.getSessionId());
            store.reap(candidate);
            // In this store, a reaped session then reads as not found.
            assertThrows(FlowEditSessionNotFoundByStorageKeyException.class, () -> store.get("draft-1", "wg-s-old", SITE));

            // idle sessions expire, then are deleted
            store.insert(session("s-idle", "draft-3", now - 7_200_000));
            // The cutoff is now minus 30 minutes. s-idle (two hours back) falls before it, s-new
            // (now) does not, and s-old is already gone, so only s-idle is marked EXPIRED and
            // returned.
            List<FlowEditSession> expired = store.updateAndGetExpiredSessions(new Timestamp(now - 1_800_000));
            assertEquals(List.of("s-idle"), expired.stream().map(FlowEditSession::getSessionId).toList());
            assertEquals(FlowEditSession.State.EXPIRED, store.get("draft-3", "wg-s-idle", SITE).getState());
            // Only s-new is still active for user 42.
            assertEquals(Map.of(42, 1), store.getActiveSessionCountByUserId());
            // With the same cutoff, one row is deleted, and s-idle is no longer found afterwards.
            assertEquals(1, store.deleteExpiredAndReapedSessions(new Timestamp(now - 1_800_000)));
            assertThrows(FlowEditSessionNotFoundByStorageKeyException.class, () -> store.get("draft-3", "wg-s-idle", SITE));
        }
    }
}

/*
 * Starts a Spring context with resource governance switched on, backed by a database it creates on
 * local Postgres, and points its gRPC client at a local HealthKitStandIn. Each test runs
 * transactions through the context's data source and transaction manager, then reads the batches
 * the health kit server received. The first test checks status, actor fields and the handling of
 * the code stack across two runs of one code path. The second checks that a REQUIRES_NEW
 * transaction gets its own TransactionIds id, that the outer id returns afterwards, and that the
 * inner transaction is reported first.
 */
package com.elverel.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.sass.healthkit.v1.TransactionBatchRequest;
import com.vallalor.sass.healthkit.v1.TransactionMetadata;
import com.vallalor.sass.healthkit.v1.TransactionStatus;
import com.vallalor.sass.healthkit.v1.UserType;
import com.elverel.db.annotations.Features;
import com.elverel.db.annotations.ImportDataSourceConfiguration;
import com.elverel.db.resourcegovernance.ITransactionActorContextProviderService;
import com.elverel.db.resourcegovernance.SimpleTransactionActorContext;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;
import com.elverel.db.testsupport.WorkgroupTestBeans;
import com.elverel.db.txnid.v1.TransactionIds;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

import stubs.healthkit.HealthKitStandIn;

/**
 * With resource governance on, each finished transaction reaches the health kit stand-in in a
 * batch, with its status, timing and the actor context of the thread that ran it; a code stack the
 * stand-in does not know is sent in full the next time.
 */
class HealthKitTest {

    /**
     * Adds to the BASIC_TX data source setup and the workgroup test beans an actor provider whose
     * context is always user 7, site 3, luid "site-three", system admin; the first test finds
     * these values in the reported metadata.
     */
    @Configuration
    @ImportDataSourceConfiguration(features = Features.BASIC_TX)
    @Import(WorkgroupTestBeans.class)
    static class Config {
        @Bean
        ITransactionActorContextProviderService actor() {
            return () -> Optional.of(new SimpleTransactionActorContext.Builder().withUserId(7).withSiteId(3)
                .withSiteLuid("site-three").withSystemAdmin(true).build());
        }
    }

    @Test
    void transactionsReachTheHealthKit() throws Exception {
        LocalPostgres pg = LocalPostgres.get();
        // Each test creates a database and app user under its own names, so the two tests do not
        // share data.
        pg.createDatabase("wg_shk", "wg_shk_app", "shk-secret");
        try (HealthKitStandIn healthKit = HealthKitStandIn.start(0)) {
            // Starts from the connection settings for the app user; the puts name the database,
            // switch on SaaS, governance and its feature flag, point the gRPC client at this
            // test's health kit port and set the client's delay_ms to 50.
            Map<String, Object> settings = WorkgroupSettings.of(pg, "wg_shk_app", "shk-secret");
            settings.put(WorkgroupTestBeans.DATABASE, "wg_shk");
            settings.put("saas.enabled", true);
            settings.put("pgsql.resourcegovernance.enabled", true);
            settings.put("features.PgsqlResourceGovernance", true);
            settings.put("pgsql.resourcegovernance.shk.client.grpc.endpoint", "127.0.0.1:" + healthKit.getPort());
            settings.put("pgsql.resourcegovernance.shk.client.delay_ms", 50);
            try (AnnotationConfigApplicationContext context = WorkgroupTestBeans.start(settings, Config.class)) {
                // The bean names workgroupDataSource and transactionManager must match the beans
                // the configuration defines.
                JdbcTemplate jdbc = new JdbcTemplate(context.getBean("workgroupDataSource", DataSource.class));
                TransactionTemplate tx = new TransactionTemplate(context.getBean("transactionManager", PlatformTransactionManager.class));

                // The same code runs both transactions, so both have the same code stack.
                for (boolean rollBack : List.of(false, true)) {
                    tx.executeWithoutResult(s -> {
                        jdbc.execute("SELECT 1");
                        if (rollBack) {
                            // Marking the status rollback-only makes the template roll back
                            // instead of commit, so the second run is reported as rolled back.
                            s.setRollbackOnly();
                        }
                    });
                    // Waiting for 1 batch and then 2 batches, each up to 10 s, puts each
                    // transaction in its own batch; the get(0) and get(1) lookups below rely on
                    // that.
                    healthKit.awaitBatches(rollBack ? 2 : 1, 10_000);
                }
                List<TransactionBatchRequest> batches = healthKit.getBatches();
                TransactionMetadata first = batches.get(0).getTransactions(0);
                TransactionMetadata second = batches.get(1).getTransactions(0);

                assertEquals("wg-test", batches.get(0).getServiceName());
                assertEquals(TransactionStatus.TRANSACTION_STATUS_COMMITTED, first.getTransactionStatus());
                assertEquals(TransactionStatus.TRANSACTION_STATUS_ROLLED_BACK, second.getTransactionStatus());
                assertEquals(7, first.getUserId());
                assertEquals(3, first.getSiteId());
                assertEquals("site-three", first.getSiteLuid());
                assertEquals(List.of(UserType.USER_TYPE_SYSTEM_ADMIN), first.getUserTypesList());
                // Each transaction carries its own guid even though the code path is the same.
                assertFalse(first.getTransactionGuid().equals(second.getTransactionGuid()));
                // The first stack was unknown to the health kit, so the second carries its text.
                assertEquals(first.getCodeStackHash(), second.getCodeStackHash());
                assertTrue(first.getCodeStack().isEmpty());
                // The message argument prints the whole stack if the check fails.
                assertTrue(second.getCodeStack().contains("HealthKitTest"), second.getCodeStack());
            }
        }
    }

    @Test
    void aRequiresNewTransactionIsReportedUnderItsOwnId() throws Exception {
        LocalPostgres pg = LocalPostgres.get();
        pg.createDatabase("wg_shk_new", "wg_shk_new_app", "shk-secret");
        try (HealthKitStandIn healthKit = HealthKitStandIn.start(0)) {
            Map<String, Object> settings = WorkgroupSettings.of(pg, "wg_shk_new_app", "shk-secret");
            settings.put(WorkgroupTestBeans.DATABASE, "wg_shk_new");
            settings.put("saas.enabled", true);
            settings.put("pgsql.resourcegovernance.enabled", true);
            settings.put("features.PgsqlResourceGovernance", true);
            settings.put("pgsql.resourcegovernance.shk.client.grpc.endpoint", "127.0.0.1:" + healthKit.getPort());
            settings.put("pgsql.resourcegovernance.shk.client.delay_ms", 50);
            try (AnnotationConfigApplicationContext context = WorkgroupTestBeans.start(settings, Config.class)) {
                JdbcTemplate jdbc = new JdbcTemplate(context.getBean("workgroupDataSource", DataSource.class));
                PlatformTransactionManager txManager = context.getBean("transactionManager", PlatformTransactionManager.class);
                TransactionTemplate outer = new TransactionTemplate(txManager);
                TransactionTemplate inner = new TransactionTemplate(txManager);
                inner.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);

                // An array because the lambdas cannot assign local variables; slots hold the id
                // before the inner transaction, inside it, and after it.
                String[] ids = new String[3];
                outer.executeWithoutResult(s -> {
                    ids[0] = TransactionIds.getId();
                    inner.executeWithoutResult(n -> {
                        ids[1] = TransactionIds.getId();
                        jdbc.execute("SELECT 1");
                    });
                    ids[2] = TransactionIds.getId();
                    jdbc.execute("SELECT 1");
                });
                // The inner transaction gets a new id, the outer id is back once the inner one
                // ends, and no id is left on the thread after the outer one ends.
                assertNotEquals(ids[0], ids[1]);
                assertEquals(ids[0], ids[2]);
                assertNull(TransactionIds.getId());

                // Re-reads the received batches every 50 ms, flattening them into guids, until two
                // transactions are in or 10 s pass.
                long deadline = System.currentTimeMillis() + 10_000;
                List<String> guids = List.of();
                while (guids.size() < 2 && System.currentTimeMillis() < deadline) {
                    guids = healthKit.awaitBatches(1, 10_000).stream().flatMap(b -> b.getTransactionsList().stream())
                        .map(TransactionMetadata::getTransactionGuid).toList();
                    Thread.sleep(50);
                }
                // The inner transaction finishes first, so it is reported first, and each
                // transaction is reported under the id TransactionIds held while it ran.
                assertEquals(List.of(ids[1], ids[0]), guids);
            }
        }
    }
}

package com.elverel.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.db.annotations.Features;
import com.elverel.db.annotations.ImportDataSourceConfiguration;
import com.elverel.db.datasource.db.replica.ReplicaHelper;
import com.elverel.db.datasource.db.replica.ReplicaRouting;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;
import com.elverel.db.testsupport.WorkgroupTestBeans;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * With pgsql.read_replica.host set, work opted in by the replica label or by
 * ReplicaHelper.withReplica takes its connections from the replica pool, the rest from the
 * primary. The replica is the same server reached on a second loopback address.
 */
class ReadReplicaTest {

    /** Answers which server address served the transaction. */
    public static class ServedBy {
        /**
         * Built over the workgroup data source, so each query takes its connection from whichever
         * pool the surrounding transaction was routed to.
         */
        private final JdbcTemplate m_jdbc;

        public ServedBy(DataSource dataSource) {
            m_jdbc = new JdbcTemplate(dataSource);
        }

        /**
         * host(inet_server_addr()) returns the address the server accepted this connection on,
         * which is the only thing that differs between the two pools. The method is
         * package-private and called directly by the test, so it runs in whatever transaction the
         * caller already opened.
         */
        String address() {
            return m_jdbc.queryForObject("SELECT host(inet_server_addr())", String.class);
        }

        @Transactional
        public String primaryWork() {
            return address();
        }

        /**
         * Read-only together with the opt-in label is the combination the test expects on the
         * replica.
         */
        @Transactional(readOnly = true, label = ReplicaRouting.OPT_IN)
        public String replicaWork() {
            return address();
        }

        /**
         * Carries the label but is writable; the test expects this call to throw
         * IllegalStateException.
         */
        @Transactional(label = ReplicaRouting.OPT_IN)
        public String writableReplicaWork() {
            return address();
        }
    }

    @Configuration
    @ImportDataSourceConfiguration(features = Features.HIBERNATE_AND_TX)
    @Import(WorkgroupTestBeans.class)
    @EnableAspectJAutoProxy(proxyTargetClass = true)
    static class Config {
        @Bean
        ServedBy servedBy(@Qualifier("workgroupDataSource") DataSource dataSource) {
            return new ServedBy(dataSource);
        }
    }

    @Test
    void optedInWorkGoesToTheReplica() throws Exception {
        LocalPostgres pg = LocalPostgres.get();
        pg.createDatabase("wg_replica", "wg_replica_app", "replica-secret");
        Map<String, Object> settings = WorkgroupSettings.of(pg, "wg_replica_app", "replica-secret");
        settings.put(WorkgroupTestBeans.DATABASE, "wg_replica");
        // The replica host is the cluster's second loopback address on the same port, so no second
        // server is needed.
        settings.put(ReplicaRouting.HOST_PROPERTY, "127.0.0.2");
        settings.put(ReplicaRouting.PORT_PROPERTY, pg.getPort());
        settings.put(ReplicaRouting.ENABLED_PROPERTY, true);
        settings.put(ReplicaRouting.FEATURE_FLAG, true);
        // A small replica pool of at most two connections with none kept idle.
        settings.put("jdbc.read_replica.connections", 2);
        settings.put("jdbc.read_replica.min_idle_connections", 0);
        settings.put("jdbc.read_replica.hikari_connection_idle_timeout", 60000);
        settings.put("jdbc.read_replica.timeout", 10000);
        try (AnnotationConfigApplicationContext context = WorkgroupTestBeans.start(settings, Config.class)) {
            ServedBy servedBy = context.getBean(ServedBy.class);
            TransactionTemplate tx = new TransactionTemplate(context.getBean("transactionManager", PlatformTransactionManager.class));
            // Read-only alone, without the label, is shown below to stay on the primary.
            tx.setReadOnly(true);

            assertEquals("127.0.0.1", servedBy.primaryWork());
            assertEquals("127.0.0.2", servedBy.replicaWork());
            // withReplica opts in the work it wraps, so the read-only transaction opened inside it
            // takes a replica connection.
            assertEquals("127.0.0.2", ReplicaHelper.withReplica(() -> tx.execute(s -> servedBy.address())));
            assertEquals("127.0.0.1", tx.execute(s -> servedBy.address()));
            // The method reference goes through the proxy, so the transactional label check
            // applies before address() runs.
            assertThrows(IllegalStateException.class, servedBy::writableReplicaWork);
        }
    }
}

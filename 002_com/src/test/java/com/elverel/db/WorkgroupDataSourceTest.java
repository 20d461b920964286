/*
 * Checks that the workgroup data source works under both feature sets, basic transactions and
 * Hibernate with transactions, against one database of the local cluster. Each configuration in
 * turn gets its own context over the same settings and recreates a notes table. It then commits
 * one insert and rolls back another by throwing inside the transaction. It finally reads back the
 * rows and the connected user.
 */
package com.elverel.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.db.annotations.Features;
import com.elverel.db.annotations.ImportDataSourceConfiguration;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;
import com.elverel.db.testsupport.WorkgroupTestBeans;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The workgroup data source of {@code @ImportDataSourceConfiguration}, with plain JDBC
 * transactions and with Hibernate: it connects to the local PostgreSQL found through the pgsql
 * registry, a transaction commits and one rolls back.
 */
class WorkgroupDataSourceTest {

    /**
     * Configuration with plain JDBC transactions only.
     */
    @Configuration
    @ImportDataSourceConfiguration(features = Features.BASIC_TX)
    @Import(WorkgroupTestBeans.class)
    static class BasicTx {
    }

    /**
     * Same beans with the Hibernate-and-transactions feature set.
     */
    @Configuration
    @ImportDataSourceConfiguration(features = Features.HIBERNATE_AND_TX)
    @Import(WorkgroupTestBeans.class)
    static class HibernateTx {
    }

    @Test
    void commitsAndRollsBack() {
        LocalPostgres pg = LocalPostgres.get();
        pg.createDatabase("wg_tx", "wg_tx_app", "wg-secret");
        Map<String, Object> settings = WorkgroupSettings.of(pg, "wg_tx_app", "wg-secret");
        settings.put(WorkgroupTestBeans.DATABASE, "wg_tx");
        // Each context is closed before the next opens. The table is dropped and recreated every
        // round, so rows left by the first configuration cannot satisfy the second.
        for (Class<?> config : List.of(BasicTx.class, HibernateTx.class)) {
            try (AnnotationConfigApplicationContext context = WorkgroupTestBeans.start(settings, config)) {
                JdbcTemplate jdbc = new JdbcTemplate(context.getBean("workgroupDataSource", DataSource.class));
                TransactionTemplate tx = new TransactionTemplate(context.getBean("transactionManager", PlatformTransactionManager.class));
                // Two statements in one call. The PostgreSQL driver runs them together because no
                // parameters are bound.
                jdbc.execute("DROP TABLE IF EXISTS notes; CREATE TABLE notes (text varchar(20))");

                tx.executeWithoutResult(s -> jdbc.update("INSERT INTO notes VALUES (?)", "kept"));
                // The exception from the callback makes TransactionTemplate roll back and rethrow
                // it, which assertThrows catches; the "undone" row must not survive.
                assertThrows(IllegalStateException.class, () -> tx.executeWithoutResult(s -> {
                    jdbc.update("INSERT INTO notes VALUES (?)", "undone");
                    throw new IllegalStateException("roll back");
                }));

                // Exactly one row, "kept", proves one commit and one rollback. The configuration's
                // simple name labels a failure.
                assertEquals(List.of("kept"), jdbc.queryForList("SELECT text FROM notes", String.class), config.getSimpleName());
                // Confirms the pool logs in as the owner role made by createDatabase rather than
                // as the superuser.
                assertEquals("wg_tx_app", jdbc.queryForObject("SELECT current_user", String.class));
            }
        }
    }
}

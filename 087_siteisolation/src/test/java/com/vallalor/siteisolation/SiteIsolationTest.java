/*
 * Builds a database with a four-row items table and two row-security policies, starts the
 * workgroup beans with site isolation on, then checks through the single-site and cross-site query
 * handlers which rows a native query sees. The Reader bean runs each query in a transaction of its
 * own, or joins one already open on the thread. The last two checks rely on that joining to show
 * that a failed handler call inside an outer transaction leaves that transaction back at the
 * no-site view.
 */
package com.vallalor.siteisolation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.db.annotations.Features;
import com.elverel.db.annotations.ImportDataSourceConfiguration;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;
import com.elverel.db.testsupport.WorkgroupTestBeans;
import com.elverel.siteisolation.ICrossSiteQueryHandler;
import com.elverel.siteisolation.ISingleSiteQueryHandler;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Row-level site isolation on the local PostgreSQL, with the workgroup data source and Hibernate
 * transactions of {@code @ImportDataSourceConfiguration}: a table whose policies show
 * single_site_role the rows of the site named by the site id setting, and cross_site_role all rows.
 */
class SiteIsolationTest {

    /** Registered by the test only (no @Configuration), so the flow editor's scan of this package skips it. */
    @ImportDataSourceConfiguration(features = Features.HIBERNATE_AND_TX)
    @Import(WorkgroupTestBeans.class)
    @ComponentScan(basePackages = "com.vallalor.siteisolation")
    static class Config {
        /**
         * A TransactionTemplate with default propagation joins a transaction already open on the
         * thread, which the outer-transaction checks below depend on.
         */
        @Bean
        Reader reader(@Qualifier("transactionManager") PlatformTransactionManager tm) {
            return new Reader(new TransactionTemplate(tm));
        }
    }

    /** Reads the item names in a transaction of its own. */
    static class Reader {
        /**
         * Spring injects a shared, transaction-bound EntityManager here, so the query runs on the
         * connection of whichever transaction is current.
         */
        @PersistenceContext
        EntityManager m_entityManager;
        final TransactionTemplate m_tx;

        Reader(TransactionTemplate tx) {
            m_tx = tx;
        }

        @SuppressWarnings("unchecked")
        List<String> names() {
            // Ordering by id makes the expected lists deterministic: a1, b1, b2, c1 for ids 1 to
            // 4.
            return m_tx.execute(status -> m_entityManager.createNativeQuery("SELECT name FROM items ORDER BY id").getResultList());
        }
    }

    @Test
    void singleSiteSeesItsRowsAndCrossSiteAll() {
        LocalPostgres pg = LocalPostgres.get();
        pg.createDatabase("site_iso", "site_app", "site-secret");
        // SQL fragment each policy evaluates per row: missing_ok true makes an unset setting
        // return null instead of failing, and NULLIF turns an empty setting into null, so outside
        // a site the comparison with site_id matches no row.
        String siteId = "NULLIF(current_setting('" + SiteIsolationConstants.SITE_ID_VAR + "', true), '')::int";
        // The roles are shared with other tests' databases (the flow editor's workgroup database), so
        // they are made only when missing, not dropped.
        for (String role : List.of("single_site_role", "cross_site_role")) {
            // CREATE ROLE has no IF NOT EXISTS form, so the duplicate error is caught inside a DO
            // block instead.
            pg.execute("postgres", "DO $$ BEGIN CREATE ROLE " + role + "; EXCEPTION WHEN duplicate_object THEN NULL; END $$");
        }
        pg.execute("postgres", "GRANT single_site_role, cross_site_role TO site_app");
        // Site ids per row: site 1 has a1, site 2 has b1 and b2, site 3 has c1, which every
        // assertion below relies on.
        pg.execute("site_iso", "CREATE TABLE items (id int PRIMARY KEY, site_id int, name text)",
            "ALTER TABLE items OWNER TO site_app",
            "INSERT INTO items VALUES (1, 1, 'a1'), (2, 2, 'b1'), (3, 2, 'b2'), (4, 3, 'c1')",
            "ALTER TABLE items ENABLE ROW LEVEL SECURITY",
            "CREATE POLICY one_site ON items TO single_site_role USING (site_id = " + siteId + ")",
            "CREATE POLICY all_sites ON items TO cross_site_role USING (true)",
            "GRANT SELECT ON items TO single_site_role, cross_site_role");
        // Points the workgroup data source at the new database as site_app, with site isolation
        // switched on.
        Map<String, Object> settings = WorkgroupSettings.of(pg, "site_app", "site-secret");
        settings.put(WorkgroupTestBeans.DATABASE, "site_iso");
        settings.put(WorkgroupTestBeans.SITE_ISOLATION, true);

        try (AnnotationConfigApplicationContext context = WorkgroupTestBeans.start(settings, Config.class)) {
            Reader reader = context.getBean(Reader.class);
            ISingleSiteQueryHandler singleSite = context.getBean(ISingleSiteQueryHandler.class);
            ICrossSiteQueryHandler crossSite = context.getBean(ICrossSiteQueryHandler.class);

            // Site 2 yields ids 2 and 3, site 3 only id 4, while the cross-site call yields all
            // four rows.
            assertEquals(List.of("b1", "b2"), singleSite.makeSingleSiteQuery(2, reader::names));
            assertEquals(List.of("c1"), singleSite.makeSingleSiteQuery(3, reader::names));
            assertEquals(List.of("a1", "b1", "b2", "c1"), crossSite.makeCrossSiteQuery("all sites", reader::names));
            // Outside any site the single-site role sees nothing.
            assertEquals(List.of(), reader.names());

            // A single-site query that fails inside a longer transaction leaves that transaction
            // outside any site again.
            TransactionTemplate outer = new TransactionTemplate(context.getBean("transactionManager", PlatformTransactionManager.class));
            // The outer template opens one transaction that the handler and both reader calls
            // join, so the final names() shows the state the failed handler left behind.
            assertEquals(List.of(), outer.execute(status -> {
                // assertThrows also confirms that the handler rethrows the body's exception rather
                // than swallowing it.
                assertThrows(IllegalStateException.class, () -> singleSite.makeSingleSiteQuery(2, () -> {
                    // Inside the handler the site-2 view is in effect before the failure.
                    assertEquals(List.of("b1", "b2"), reader.names());
                    throw new IllegalStateException("no such item");
                }));
                return reader.names();
            }));
            // So does a failed cross-site query.
            assertEquals(List.of(), outer.execute(status -> {
                assertThrows(IllegalStateException.class, () -> crossSite.makeCrossSiteQuery("all sites", () -> {
                    assertEquals(List.of("a1", "b1", "b2", "c1"), reader.names());
                    throw new IllegalStateException("no such item");
                }));
                return reader.names();
            }));
        }
    }
}

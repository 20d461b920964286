package com.vallalor.siteisolation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.config.source.AppConfigSource;
import com.vallalor.config.source.CompositeSource;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.vallalor.service.discovery.StandardPort;
import com.elverel.db.config.HibernateSupportConfiguration;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.db.HikariDataSourceConfiguration;
import com.elverel.db.datasource.util.AppConfigSpringEnvironmentAdapter;
import com.elverel.db.factory.DatabaseUserContextFactory;
import com.elverel.db.jpa.config.JPAOptions;
import com.elverel.db.jpa.config.tx.ProxyModeTransactionManagement;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;
import com.elverel.db.resourcegovernance.HealthKitBatchQueue;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;
import com.elverel.service.repository.util.RepositoryConfigurationUtils;
import com.elverel.siteisolation.ICrossSiteQueryHandler;
import com.elverel.siteisolation.ISingleSiteQueryHandler;
import com.zaxxer.hikari.HikariDataSource;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Row-level site isolation on the local PostgreSQL: a table whose policies show single_site_role
 * the rows of the site named by the site id setting, and cross_site_role all rows.
 */
class SiteIsolationTest {
    private static AnnotationConfigApplicationContext s_context;

    @BeforeAll
    static void start() {
        LocalPostgres pg = LocalPostgres.get();
        pg.execute("postgres", "DROP DATABASE IF EXISTS site_iso", "DROP ROLE IF EXISTS site_app",
            "DROP ROLE IF EXISTS single_site_role", "DROP ROLE IF EXISTS cross_site_role",
            "CREATE ROLE site_app LOGIN PASSWORD 'site-secret'", "CREATE ROLE single_site_role", "CREATE ROLE cross_site_role",
            "GRANT single_site_role, cross_site_role TO site_app", "CREATE DATABASE site_iso OWNER site_app");
        String siteId = "NULLIF(current_setting('" + SiteIsolationConstants.SITE_ID_VAR + "', true), '')::int";
        pg.execute("site_iso", "CREATE TABLE items (id int PRIMARY KEY, site_id int, name text)",
            "ALTER TABLE items OWNER TO site_app",
            "INSERT INTO items VALUES (1, 1, 'a1'), (2, 2, 'b1'), (3, 2, 'b2'), (4, 3, 'c1')",
            "ALTER TABLE items ENABLE ROW LEVEL SECURITY",
            "CREATE POLICY one_site ON items TO single_site_role USING (site_id = " + siteId + ")",
            "CREATE POLICY all_sites ON items TO cross_site_role USING (true)",
            "GRANT SELECT ON items TO single_site_role, cross_site_role");

        s_context = new AnnotationConfigApplicationContext();
        Map<String, Object> settings = WorkgroupSettings.of(pg, "site_app", "site-secret");
        s_context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", settings));
        s_context.register(Config.class);
        s_context.refresh();
    }

    @AfterAll
    static void stop() {
        s_context.close();
    }

    @Configuration
    @Import({ProxyModeTransactionManagement.class, HibernateSupportConfiguration.class})
    @ComponentScan(basePackages = "com.vallalor.siteisolation")
    static class Config {
        @Bean
        IAppConfig appConfig(ConfigurableEnvironment env) {
            return new AppConfigSpringEnvironmentAdapter(env);
        }

        @Bean("workgroupAppConfigSupplier")
        Supplier<IAppConfig> appConfigSupplier(IAppConfig app) {
            return () -> app;
        }

        @Bean("workgroupFeatureFlagServiceSupplier")
        Supplier<IFeatureFlagService> featureFlags(IAppConfig app) {
            IFeatureFlagService service = new FeatureFlagService(CompositeSource.builder().setAppConfigSource(new AppConfigSource(app)).build());
            return () -> service;
        }

        @Bean
        DatabaseUserContext databaseUserContext(IAppConfig app) {
            return DatabaseUserContextFactory.createDatabaseUserContext(app, DatabaseUserContextConfig.Builder.instance()
                .withServiceIdentifier("site-test").withDbUserIdentifier("default").build());
        }

        @Bean
        DataSourceOptions dataSourceOptions(IAppConfig app, DatabaseUserContext userContext) {
            return DataSourceOptions.fromAppConfig(app, userContext);
        }

        @Bean
        IRepositoryConfigurationUtils repositoryConfigurationUtils(IAppConfig app) {
            return new RepositoryConfigurationUtils(app);
        }

        @Bean
        HealthKitBatchQueue healthKitBatchQueue(IRepositoryConfigurationUtils utils, DataSourceOptions options) {
            return new HealthKitBatchQueue(utils, options);
        }

        @Bean
        JPAOptions jpaOptions() {
            return new JPAOptions(new HashSet<>(), true);
        }

        @Bean("workgroupDataSource")
        DataSource workgroupDataSource(IAppConfig app, DataSourceOptions options, IRepositoryConfigurationUtils utils) {
            ServiceInstanceInfo pgsql = new ServiceInstanceInfo.Builder().service("pgsql").id("local").host("127.0.0.1")
                .port(StandardPort.PRIMARY, app.getInt("pgsql.port")).build();
            options.setDatabaseName("site_iso");
            return HikariDataSourceConfiguration.configure(new HikariDataSource(), pgsql, app, options, utils);
        }

        @Bean
        Reader reader(@Qualifier("transactionManager") PlatformTransactionManager tm) {
            return new Reader(new TransactionTemplate(tm));
        }
    }

    /** Reads the item names in a transaction of its own. */
    static class Reader {
        @PersistenceContext
        EntityManager m_entityManager;
        final TransactionTemplate m_tx;

        Reader(TransactionTemplate tx) {
            m_tx = tx;
        }

        @SuppressWarnings("unchecked")
        List<String> names() {
            return m_tx.execute(status -> m_entityManager.createNativeQuery("SELECT name FROM items ORDER BY id").getResultList());
        }
    }

    @Test
    void singleSiteSeesItsRowsAndCrossSiteAll() {
        Reader reader = s_context.getBean(Reader.class);
        ISingleSiteQueryHandler singleSite = s_context.getBean(ISingleSiteQueryHandler.class);
        ICrossSiteQueryHandler crossSite = s_context.getBean(ICrossSiteQueryHandler.class);

        assertEquals(List.of("b1", "b2"), singleSite.makeSingleSiteQuery(2, reader::names));
        assertEquals(List.of("c1"), singleSite.makeSingleSiteQuery(3, reader::names));
        assertEquals(List.of("a1", "b1", "b2", "c1"), crossSite.makeCrossSiteQuery("all sites", reader::names));
        // Outside any site the single-site role sees nothing.
        assertEquals(List.of(), reader.names());
    }
}

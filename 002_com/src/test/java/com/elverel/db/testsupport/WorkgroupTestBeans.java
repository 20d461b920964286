/*
 * Supplies the beans the data source configuration expects from its host service, reading
 * test-specific keys from the settings map. The database user context comes first, and the data
 * source options are built from the app config with that context and the database named by
 * test.database. start builds a context whose test settings override every other property source,
 * registers the given configurations and refreshes it. The caller must close the returned context.
 */
package com.elverel.db.testsupport;

import com.vallalor.core.config.IAppConfig;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.factory.DatabaseUserContextFactory;
import com.elverel.db.jpa.config.JPAOptions;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.MapPropertySource;

/**
 * The beans a service gives the workgroup data source configuration (as the program's database
 * config does): its database user context, data source options for the database named by the
 * test.database setting, and JPA options with site isolation as the test.site_isolation setting
 * says (off by default).
 */
@Configuration
public class WorkgroupTestBeans {
    /**
     * Settings keys a test puts in the map: the database to connect to, and whether JPA site
     * isolation is on.
     */
    public static final String DATABASE = "test.database";
    public static final String SITE_ISOLATION = "test.site_isolation";

    @Bean
    DatabaseUserContext databaseUserContext(@Qualifier("workgroupAppConfigSupplier") Supplier<IAppConfig> app) {
        return DatabaseUserContextFactory.createDatabaseUserContext(app.get(), DatabaseUserContextConfig.Builder.instance()
            .withServiceIdentifier("wg-test").withDbUserIdentifier("default").build());
    }

    @Bean
    DataSourceOptions dataSourceOptions(@Qualifier("workgroupAppConfigSupplier") Supplier<IAppConfig> app,
                                        DatabaseUserContext userContext) {
        return DataSourceOptions.Builder.instance().fromAppConfig(app.get()).withApplicationName("wg-test")
            .withDatabaseUserContext(userContext).withDatabaseName(app.get().getString(DATABASE)).build();
    }

    @Bean
    JPAOptions jpaOptions(@Qualifier("workgroupAppConfigSupplier") Supplier<IAppConfig> app) {
        // Starts with an empty set, and site isolation is false when the setting is absent.
        return new JPAOptions(new HashSet<>(), app.get().getProperty(SITE_ISOLATION, Boolean.class).orElse(false));
    }

    /** A context of the given configurations over the given settings. */
    public static AnnotationConfigApplicationContext start(Map<String, Object> settings, Class<?>... configs) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // addFirst puts the test map ahead of system properties and environment variables, so its
        // values win on duplicate keys.
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", settings));
        context.register(configs);
        // refresh creates all the singletons, so pool startup and connection failures surface here
        // rather than at getBean.
        context.refresh();
        return context;
    }
}

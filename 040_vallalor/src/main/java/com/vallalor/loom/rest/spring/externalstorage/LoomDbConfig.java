/*
 * Spring configuration, active only when maestro.postgres_enabled is "true", that builds the
 * database beans for the service. The user context and the data source options are both named from
 * the process_type property, and Spring creates databaseUserContext first because
 * dataSourceOptions takes it as a parameter. The JPA options list the entity packages to scan,
 * chosen from two injected properties, so the repositories that get wired depend on the same flags
 * that SosConfig and the session storage setting use.
 */
package com.vallalor.loom.rest.spring.externalstorage;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.loom.floweditor.config.SessionConfig;
import com.vallalor.loom.rest.spring.configHelpers.ConditionalOnStringApplicationProperty;
import com.elverel.config.LegacyPgsqlRegistry;
import com.elverel.db.annotations.Features;
import com.elverel.db.annotations.ImportDataSourceConfiguration;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.factory.DatabaseUserContextFactory;
import com.elverel.db.jpa.config.JPAOptions;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Config settings for the database connection.  Presence
 * of this bean is conditioned on value of the <b>maestro.postgres_enabled</b> flag.
 */
@Configuration
@ImportDataSourceConfiguration(features = Features.HIBERNATE_AND_TX, txAdviceMode = AdviceMode.PROXY)
@ConditionalOnStringApplicationProperty(property = "maestro.postgres_enabled", val = "true")
public class LoomDbConfig
{
    /**
     * Read from maestro.register_sos_beans; getPackagesToScan unboxes it, so the property must
     * resolve to true or false.
     */
    @Value("${maestro.register_sos_beans}")
    private Boolean registerSosBeans;

    /**
     * Spring converts the property text to the enum constant; only POSTGRES adds the session
     * repository package to the JPA scan.
     */
    @Value("${maestro.floweditor.sessionStorage}")
    private SessionConfig.SessionStorage sessionStorage;

    private static final Logger S_LOGGER = LoggerFactory.getLogger(LoomDbConfig.class);

    @Bean
    public LegacyPgsqlRegistry legacyPgsqlRegistry(IAppConfig app) {
        return new LegacyPgsqlRegistry(app);
    }

    @Bean
    public DatabaseUserContext databaseUserContext(IAppConfig appConfig, ApplicationContext appContext)
    {
        // The service identifier is process_type, or "" when unset; the database user is fixed to
        // "default" and least privilege is off.
        DatabaseUserContextConfig userContextConfig = DatabaseUserContextConfig.Builder
                .instance()
                .withServiceIdentifier(getServiceName(appContext))
                .withDbUserIdentifier("default")
                .withLeastPrivilegeSupported(false)
                .build();

        return DatabaseUserContextFactory.createDatabaseUserContext(appConfig, userContextConfig);
    }

    @Bean
    public DataSourceOptions dataSourceOptions(
            IAppConfig appConfig,
            DatabaseUserContext databaseUserContext,
            ApplicationContext appContext)
    {
        // This is the same name the user context was built with, so both beans identify the
        // process the same way.
        String processType = getServiceName(appContext);
        S_LOGGER.info("Creating DataSourceOptions with applicationName " + processType);

        return DataSourceOptions.Builder
                .instance()
                .fromAppConfig(appConfig)
                .withApplicationName(processType)
                .withDatabaseUserContext(databaseUserContext)
                .build();
    }

    private String getServiceName(ApplicationContext appContext) {
        // Falls back to "" rather than null when process_type is absent, so the builders never
        // receive null.
        return appContext.getEnvironment().getProperty("process_type", "");
    }

    private Set<String> getPackagesToScan()
    {
        // For example, register_sos_beans true with POSTGRES storage yields three packages; false
        // with any other storage yields an empty set.
        Set<String> packagesToScan = new HashSet<>();

        if (registerSosBeans) {
            packagesToScan.add("com.elverel.model.repository");
            packagesToScan.add("com.elverel.sos");
        }

        if (sessionStorage.equals(SessionConfig.SessionStorage.POSTGRES)) {
            packagesToScan.add("com.vallalor.loom.floweditor.session.repository");
        }

        return packagesToScan;
    }

    @Bean
    public JPAOptions jpaOptions()
    {
        // Spring calls this once when it creates the bean, so the package set reflects the
        // properties as they stood at startup.
        return new JPAOptions(getPackagesToScan(), false);
    }
}

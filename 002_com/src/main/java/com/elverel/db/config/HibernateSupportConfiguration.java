/*
 * Supplies the primary entity manager factory and JPA transaction manager when the Hibernate
 * feature set is selected. entityManagerFactory fills in default property sources, built from
 * localAppConfig, for any kind not injected. It fails early when the JPA options require site
 * isolation but its transaction manager class cannot be loaded, and otherwise hands the build to
 * EntityManagerFactoryFactory. transactionManager then puts a plain or a site-isolated
 * JpaTransactionManager over that factory, letting app config switch site isolation off, and wraps
 * it with a new actor-context aggregator.
 */
package com.elverel.db.config;

import com.google.common.annotations.VisibleForTesting;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.jpa.EntityManagerFactoryFactory;
import com.elverel.db.jpa.config.JPAOptions;
import com.elverel.db.jpa.config.properties.HibernateCachePropertySource;
import com.elverel.db.jpa.config.properties.HibernateCacheSystemPropertySource;
import com.elverel.db.jpa.config.properties.HibernatePropertySource;
import com.elverel.db.jpa.config.properties.IPropertySource;
import com.elverel.db.jpa.config.properties.ISystemPropertySource;
import com.elverel.db.resourcegovernance.HealthKitBatchQueue;
import com.elverel.db.resourcegovernance.tx.JpaTransactionManagerWrapper;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import jakarta.persistence.EntityManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;

public class HibernateSupportConfiguration extends  AbstractTransactionSupportConfiguration {
	private static final Logger S_LOGGER = LoggerFactory.getLogger(HibernateSupportConfiguration.class);

	public HibernateSupportConfiguration() {
		S_LOGGER.info("Creating HibernateSupportConfiguration");
	}

	@VisibleForTesting
	JPAOptions defaultJPAOptions() {
		S_LOGGER.info("Creating default JPAOptions");
		return JPAOptions.BLANK_OPTIONS;
	}

	@VisibleForTesting
	HibernatePropertySource defaultHibernatePropertySource(DataSourceOptions dataSourceOptions) {
		S_LOGGER.info("Creating default HibernatePropertySource");
		return new HibernatePropertySource(localAppConfig(), dataSourceOptions);
	}

	@VisibleForTesting
	HibernateCachePropertySource defaultHibernateCachePropertySource() {
		S_LOGGER.info("Creating default HibernateCachePropertySource");
		return new HibernateCachePropertySource(localAppConfig());
	}

	@VisibleForTesting
	HibernateCacheSystemPropertySource defaultHibernateCacheSystemPropertySource() {
		S_LOGGER.info("Creating default HibernateCacheSystemPropertySource");
		return new HibernateCacheSystemPropertySource(localAppConfig());
	}

	private JPAOptions getJpaOptionsFromOptional(Optional<JPAOptions> jpaOptionsOptional) {
		// orElseGet calls defaultJPAOptions, and so logs, only when no JPAOptions bean was
		// injected.
		return jpaOptionsOptional.orElseGet(this::defaultJPAOptions);
	}

	@Primary
	@Bean(name = "entityManagerFactory")
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSourceOptions dataSourceOptions,
																	   Optional<JPAOptions> jpaOptionsOptional,
																	   List<IPropertySource> propertySources,
																	   List<ISystemPropertySource> systemPropertySources,
																	   @Qualifier("workgroupDataSource") DataSource dataSource) {
		S_LOGGER.info("creating entityManagerFactory");
		JPAOptions jpaOptions = getJpaOptionsFromOptional(jpaOptionsOptional);
		// The injected list is copied so the defaults added below go into this method's own list
		// rather than into the one Spring passed in.
		propertySources = new ArrayList<>(propertySources);

		/*
		 * Setup the default property sources for the HibernatePropertySource.
		 */
		if (!listContainsClass(propertySources, HibernatePropertySource.class)) {
			// A default is added only when no element is of that class or a subclass of it; an
			// injected subclass of HibernatePropertySource therefore suppresses the default, and
			// the cache source is checked on its own.
			propertySources.add(defaultHibernatePropertySource(dataSourceOptions));
		}
		if (!listContainsClass(propertySources, HibernateCachePropertySource.class)) {
			propertySources.add(defaultHibernateCachePropertySource());
		}
		if (!listContainsClass(systemPropertySources, HibernateCacheSystemPropertySource.class)) {
			// The system list is copied only when a default has to be added to it.
			systemPropertySources = new ArrayList<>(systemPropertySources);
			systemPropertySources.add(defaultHibernateCacheSystemPropertySource());
		}

		// check to make sure if site isolation option is enabled, then the site isolation libraries should be loaded.
		if(jpaOptions.isSiteIsolationEnabled() && (!getSiteIsolationTransactionManagerClass().isPresent())){
			throw new IllegalStateException("Site Isolation is enabled but SiteIsolated Transaction manager is not present " +
					"in the classpath. Please import PRLS libraries to fix this error, or disable site isolation if you are exempt from Site Isolation");
		}


		propertySources.forEach(ps -> S_LOGGER.info("Got a {} property source to configure EntityManagerFactory", ps.getClass()));
		systemPropertySources.forEach(ps -> S_LOGGER.info("Got a {} system property source to configure EntityManagerFactory", ps.getClass()));

		return EntityManagerFactoryFactory.buildEntityManagerFactory(dataSource,
				jpaOptions,
				propertySources,
				systemPropertySources);
	}

	<T> boolean listContainsClass(List<T> propertySources, Class<? extends T> targetClass) {
		// Matches when an element is an instance of targetClass, including of a subclass of it.
		return propertySources.stream()
				.anyMatch(propSource -> targetClass.isAssignableFrom(propSource.getClass()));
	}

	@Primary
	@Bean(name = "transactionManager")
	@DependsOn("txManagementInitialized")
	public PlatformTransactionManager transactionManager(Optional<JPAOptions> jpaOptionsOptional,
	                                                     DataSourceOptions dataSourceOptions,
	                                                     @Qualifier("entityManagerFactory")
	                                                     LocalContainerEntityManagerFactoryBean entityManagerFactory,
	                                                     IRepositoryConfigurationUtils repoConfigUtils,
	                                                     AutowireCapableBeanFactory autowireCapableBeanFactory,
	                                                     HealthKitBatchQueue healthKitBatchQueue) {

		S_LOGGER.debug("creating transactionManager");
		JPAOptions jpaOptions = getJpaOptionsFromOptional(jpaOptionsOptional);
		boolean siteIsolationEnabled = jpaOptions.isSiteIsolationEnabled();

		/*
		 * If the application wants to override the jpaoptions and disable site-isolation config,
		 * then we read the config from appconfig
		 */
		if(!localAppConfig().getProperty("pgsql.site_isolation.enabled", Boolean.class)
				.orElse(true)){
			S_LOGGER.info("Disabling use of PRLS");
			siteIsolationEnabled = false;
		}

		try{
			// getObject returns the EntityManagerFactory built by the factory bean; any failure in
			// this block, reflection errors included, surfaces as IllegalStateException.
			PlatformTransactionManager transactionManager = getTransactionManagerInstance(siteIsolationEnabled, entityManagerFactory.getObject(), autowireCapableBeanFactory);
			return new JpaTransactionManagerWrapper(transactionManager,getTransactionActorDataTracker(),repoConfigUtils,dataSourceOptions,healthKitBatchQueue);
		}catch (Exception e){
			throw new IllegalStateException("Error occurred while instantiating Transaction Manager" , e);
		}
	}

	@VisibleForTesting
	protected PlatformTransactionManager getTransactionManagerInstance(boolean siteIsolationEnabled, EntityManagerFactory factory, AutowireCapableBeanFactory autowireFactory) throws Exception{
		JpaTransactionManager mgr;
		// Site isolation can reach true here only through the JPA options, which
		// entityManagerFactory has already checked against the class being loadable, so the get()
		// below finds a class.
		if(siteIsolationEnabled){
			Class<?> txnManagerClass = getSiteIsolationTransactionManagerClass().get();
			S_LOGGER.debug("Using transaction manager: " + txnManagerClass.getName());

			// Built through its public no-argument constructor; the cast requires the loaded class
			// to extend JpaTransactionManager, and autowiring fills its injected fields before the
			// factory is set.
			mgr = (JpaTransactionManager) txnManagerClass.getConstructor().newInstance();
			autowireFactory.autowireBean(mgr); // Autowires bean properties into the transaction manager
		} else{
			S_LOGGER.debug("Using JpaTransactionManager");
			mgr = new JpaTransactionManager();
		}
		mgr.setEntityManagerFactory(factory);
		return mgr;
	}

	protected Optional<Class<?>> getSiteIsolationTransactionManagerClass() {
		// Loading by name means the site-isolation library need not be on the classpath unless it
		// is used.
		return loadClass("com.vallalor.siteisolation.SiteIsolatedJpaTransactionManager");
	}

	@VisibleForTesting
	public Optional<Class<?>> loadClass(String className) {

        Class<?> txnManagerClass;
        try {
			// Class.forName loads and initializes the class through this class's own class loader.
			txnManagerClass = Class.forName(className);
        } catch (ClassNotFoundException ex) {
			// This is valid use case when we do not need Site Isolation and do not want to import necessary libraries for this feature.
			S_LOGGER.error("Site Isolation disabled because an essential library was not found." +
					" Please enable/import site isolation library if this is unexpected.");
            // A missing class is logged as an error and becomes an empty Optional, and any other
            // Exception is rethrown wrapped in IllegalStateException; each call repeats the load
            // and the log.
            txnManagerClass = null;
        } catch (Exception e) {
			throw new IllegalStateException("Error occurred while instantiating Site Isolation", e);
		}
        return Optional.ofNullable(txnManagerClass);
    }
}

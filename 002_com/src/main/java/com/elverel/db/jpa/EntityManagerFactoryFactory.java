/*
 * Builds an unstarted Spring factory bean for a Hibernate JPA entity manager from a data source,
 * options and property sources. Options set the persistence unit and scanned packages, each
 * IPropertySource adds Hibernate settings to the bean, and each ISystemPropertySource writes its
 * entries into the JVM-wide System properties. The system properties are written before the bean
 * is returned, so they are in place when the container later initializes the bean.
 */
package com.elverel.db.jpa;

import com.elverel.db.jpa.config.JPAOptions;
import com.elverel.db.jpa.config.properties.IPropertySource;
import com.elverel.db.jpa.config.properties.ISystemPropertySource;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.jpa.HibernatePersistenceProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

public class EntityManagerFactoryFactory {

  public static final Logger S_LOGGER = LoggerFactory.getLogger(EntityManagerFactoryFactory.class);

  /**
   * This method does the actual work of creating the Spring managed EntityManagerFactory
   *
   * @param dataSource           the {@link DataSource} this entity manager should manage
   * @param jpaOptions jpa options specifies things the should override instance defaults
   * @return the {@link LocalContainerEntityManagerFactoryBean}
   */
  public static LocalContainerEntityManagerFactoryBean buildEntityManagerFactory(final DataSource dataSource,
                                                                                 final JPAOptions jpaOptions,
                                                                                 List<IPropertySource> jpaPropertiesList,
                                                                                 List<ISystemPropertySource> jpaSystemPropSourceList) {
    S_LOGGER.debug("creating entityManagerFactory with jpaoptions {}", jpaOptions);

    LocalContainerEntityManagerFactoryBean bean = new LocalContainerEntityManagerFactoryBean();
    bean.setDataSource(dataSource);

    // A null or blank name leaves the bean's own default unit name in place, not the "workgroup"
    // default of JPAOptions.
    if (StringUtils.isNotBlank(jpaOptions.getPersistenceUnitName())) {
      bean.setPersistenceUnitName(jpaOptions.getPersistenceUnitName());
    }

    bean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
    bean.setPersistenceProviderClass(HibernatePersistenceProvider.class);

    // An empty set still gets through and gives an empty scan array.
    if (jpaOptions.getPackagesToScan() != null) {
      S_LOGGER.debug("entityManager will scan packages: " + String.join(",", jpaOptions.getPackagesToScan()));
      bean.setPackagesToScan(jpaOptions.getPackagesToScan().toArray(new String[0]));
    }

    // Both lists must be non-null; an empty list simply adds nothing. Each setJpaProperties call
    // merges into the bean's property map, so a key given by a later source replaces an earlier
    // one.
    for (IPropertySource jpaProperties : jpaPropertiesList) {
      Properties beanProperties = jpaProperties.getProperties();
      S_LOGGER.debug("Setting properties from {} on the EntityMangerFactoryBean: {}", jpaProperties.getClass(), beanProperties);
      bean.setJpaProperties(beanProperties);
    }

    for (ISystemPropertySource systemPropertySource : jpaSystemPropSourceList) {
      Properties systemProperties = systemPropertySource.getSystemPropertiesToSet();
      S_LOGGER.debug("Setting system properties from {} on the EntityMangerFactoryBean: {}", systemPropertySource.getClass(), systemProperties);
      // This changes properties for the whole JVM, not just this bean; a SystemPropertySource
      // already leaves out keys that exist unless it is set to override.
      System.getProperties().putAll(systemProperties);
    }

    return bean;
  }

}

package com.elverel.db.jpa.config.properties;

import com.vallalor.core.config.IAppConfig;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.config.DataSourceType;
import com.elverel.db.jpa.hibernate.NoPinningNextValDialect;

import java.util.Properties;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements IPropertySource and provides the required boilerplate to export a set of Properties
 * that contain minimal settings for Hibernate. The default {@link Dialect} is PostgreSQL,
 * as well as the default "hibernate.generate_statistics" set to false so we aren't generating stats all of the time.
 * <p>
 * We have an option to not return any properties for the "hibernate.temp.use_jdbc_metadata_defaults" key.
 * <p>
 * "hibernate.nopinnextval.enabled" switches the dialect to {@link NoPinningNextValDialect}.
 */
public class HibernatePropertySource extends PropertySource {
  private final static Logger S_LOGGER = LoggerFactory.getLogger(HibernatePropertySource.class);

  private static final String GENERATE_STATISTICS_KEY = "hibernate.generate_statistics";
  private static final String ENABLE_JMX_KEY = "hibernate.jmx.enabled";
  private static final String NO_PIN_NEXTVAL = "hibernate.nopinnextval.enabled";

  public enum UseJdbcMetadataDefaultsSetting {TRUE, FALSE, NOT_SPECIFIED}

  private DataSourceOptions m_dataSourceOptions;
  private UseJdbcMetadataDefaultsSetting m_useJdbcMetadataDefaultsSetting = UseJdbcMetadataDefaultsSetting.NOT_SPECIFIED;

  @Deprecated
  public HibernatePropertySource(DataSourceOptions dataSourceOptions) {
    m_dataSourceOptions = dataSourceOptions;
    m_useJdbcMetadataDefaultsSetting = UseJdbcMetadataDefaultsSetting.NOT_SPECIFIED;
    // This runs before setDialect because setNoPinNextVal(false) also writes the dialect. Both
    // calls leave PostgreSQLDialect.
    setNewGeneratorMappings(false);
    setOrderUpdates(true);
    setShowSql(false);
    setNoPinNextVal(false);

    // By default we want to use the PostgreSQL dialect
    setDialect(PostgreSQLDialect.class);
    setGatherStatistics(false);
    setEnableJmx(false);
  }

  /**
   * Global keys are applied first, then process-specific ones, so the process setting wins. For
   * example, process_type "x" reads "x.hibernate.jmx.enabled" after "hibernate.jmx.enabled".
   */
  public HibernatePropertySource(IAppConfig appConfig, DataSourceOptions dataSourceOptions) {
    this(dataSourceOptions);
    appConfig.getProperty(GENERATE_STATISTICS_KEY, Boolean.class)
        .ifPresent(gather -> setGatherStatistics(gather));
    appConfig.getProperty(ENABLE_JMX_KEY, Boolean.class)
        .ifPresent(enable -> setEnableJmx(enable));
    appConfig.getProperty(NO_PIN_NEXTVAL, Boolean.class)
        .ifPresent(noPin -> setNoPinNextVal(noPin));

    appConfig.getProperty("process_type", String.class)
        .ifPresent(processType -> {
          appConfig.getProperty(processType + "." + GENERATE_STATISTICS_KEY, Boolean.class)
              .ifPresent(gather -> setGatherStatistics(gather));
          appConfig.getProperty(processType + "." + ENABLE_JMX_KEY, Boolean.class)
              .ifPresent(enable -> setEnableJmx(enable));
          appConfig.getProperty(processType + "." + NO_PIN_NEXTVAL, Boolean.class)
              .ifPresent(noPin -> setNoPinNextVal(noPin));
        });
  }

  /**
   * Sets the data source options used to calculate the jdbc metadata defaults setting.
   *
   * @param dataSourceOptions data source options
   */
  public void setDataSourceOptions(DataSourceOptions dataSourceOptions) {
    // The setting is computed in getProperties(), so a change here affects every later call.
    m_dataSourceOptions = dataSourceOptions;
  }

  public UseJdbcMetadataDefaultsSetting getUseJdbcMetadataDefaultSetting() {
    return m_useJdbcMetadataDefaultsSetting;
  }

  /**
   * An explicit setUseJdbcMetadataDefaults call always wins. Otherwise lazy connections or a
   * HIKARI data source give FALSE, and anything else gives NOT_SPECIFIED. m_dataSourceOptions must
   * be non-null unless an explicit value was set.
   */
  public UseJdbcMetadataDefaultsSetting calculateUseJdbcMetadataDefaultSetting() {
    if (!m_useJdbcMetadataDefaultsSetting.equals(UseJdbcMetadataDefaultsSetting.NOT_SPECIFIED)) {
      // This means a value for use_jdbc_metadata_default was specified by user through setUseJdbcMetadataDefaults method
      return m_useJdbcMetadataDefaultsSetting;
    }

    // Lazy connections or a Hikari data source turn the metadata defaults off; otherwise nothing is specified
    return (!m_dataSourceOptions.isUseLazyConnections()
        && !DataSourceType.HIKARI.equals(m_dataSourceOptions.getDataSourceType())) ?
        UseJdbcMetadataDefaultsSetting.NOT_SPECIFIED :
        UseJdbcMetadataDefaultsSetting.FALSE;
  }

  /**
   * Once this is called, the data source options no longer affect the metadata defaults setting.
   */
  public void setUseJdbcMetadataDefaults(boolean useMetadataDefaults) {
    m_useJdbcMetadataDefaultsSetting = useMetadataDefaults ?
        UseJdbcMetadataDefaultsSetting.TRUE :
        UseJdbcMetadataDefaultsSetting.FALSE;
  }

  public void setNewGeneratorMappings(boolean newMappings) {
    put("hibernate.id.new_generator_mappings", newMappings);
  }

  public void setOrderUpdates(boolean orderUpdates) {
    put("hibernate.order_updates", orderUpdates);
  }

  public void setShowSql(boolean showSql) {
    put("hibernate.show_sql", showSql);
  }

  public void setDialect(Class<? extends Dialect> dialect) {
    setDialect(dialect.getName());
  }

  public void setDialect(String dialect) {
    put("hibernate.dialect", dialect);
  }

  public void setFlushMode(String flushMode) {
    put("org.hibernate.flushMode", flushMode);
  }

  public void setGatherStatistics(boolean gather) {
    put(GENERATE_STATISTICS_KEY, gather);
  }

  public void setEnableJmx(boolean registerWithJmx) {
    put(ENABLE_JMX_KEY, registerWithJmx);
  }

  /**
   * The flag and the dialect are kept in step. Calling this overwrites any dialect set earlier, so
   * setting false resets a custom dialect to PostgreSQLDialect.
   */
  public void setNoPinNextVal(boolean noPinNextVal) {
    put(NO_PIN_NEXTVAL, noPinNextVal);
    if (noPinNextVal) {
      setDialect(NoPinningNextValDialect.class);
    } else {
      setDialect(PostgreSQLDialect.class);
    }
  }

  @Override
  public Properties getProperties() {
    Properties returnProps = super.getProperties();

    // Use appropriate values for "hibernate.temp.use_jdbc_metadata_defaults" property
    switch (calculateUseJdbcMetadataDefaultSetting()) {
      case FALSE:
        returnProps.put("hibernate.temp.use_jdbc_metadata_defaults", false);
        break;
      case TRUE:
        returnProps.put("hibernate.temp.use_jdbc_metadata_defaults", true);
        break;
      case NOT_SPECIFIED:
        S_LOGGER.info("Not specifying any value for hibernate.temp.use_jdbc_metadata_defaults");
        break;
      default:
        break;
    }
    return returnProps;
  }
}

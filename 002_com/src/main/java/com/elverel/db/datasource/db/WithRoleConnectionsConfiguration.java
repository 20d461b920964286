/*
 * Decides whether the connections a data source hands out get a database role: configure returns
 * the given source unchanged, or wraps it so each new connection runs SET ROLE 'single_site_role'
 * before being returned, depending on a boolean feature flag.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithRoleConnectionsConfiguration {
  private static final Logger S_LOGGER =
      LoggerFactory.getLogger(WithRoleConnectionsConfiguration.class);

  static class WithRoleConnectionDataSource extends CloseableDataSource {
    private final Logger m_logger = LoggerFactory.getLogger(WithRoleConnectionDataSource.class);

    public WithRoleConnectionDataSource(CloseableDataSource datasource) {
      // The close action passed up closes the wrapped data source, so closing the wrapper releases
      // it too.
      super(datasource, () -> datasource.close());
    }

    @Override
    public Connection getConnection() throws SQLException {
      Connection connection = super.getConnection();
      m_logger.info("Initiating a role change to: single_site_role");
      // Try-with-resources closes only the statement; the connection stays open and is returned
      // with the role set.
      try (Statement statement = connection.createStatement()) {
        statement.execute("SET ROLE 'single_site_role'");
      }
      return connection;
    }
  }

  public static CloseableDataSource configure(CloseableDataSource dataSource, IAppConfig app) {
    if (isFeatureFlagSet(app, "SetSingleSiteRoleForNewConnection")) {
      S_LOGGER.info("Site Role feature is enabled");
      return new WithRoleConnectionDataSource(dataSource);
    }
    return dataSource;
  }

  private static boolean isFeatureFlagSet(IAppConfig appConfig, String featureFlagName) {
    // A flag that is absent from the config counts as false, so the wrapper is not applied.
    return appConfig.getProperty(featureFlagName, Boolean.class).orElse(false);
  }
}

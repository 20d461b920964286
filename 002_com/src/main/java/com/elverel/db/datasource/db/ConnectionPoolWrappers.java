package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;

/**
 * A collection of static methods for applying datasource wrappers that are common regardless of implementation.
 */
public final class ConnectionPoolWrappers {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ConnectionPoolWrappers() {
    }

    /**
     * Apply all of the datasource wrappers that should be used regardless of implementation.
     *
     * @param dataSource the datasource.
     * @param app the application config.
     * @param keys the config keys for the implementation.
     * @return the wrapped datasource (or the original datasource if no wrappers were applied).
     */
    public static CloseableDataSource applyStandardWrappers(CloseableDataSource dataSource,
                                                            final IAppConfig app, final PoolConfigKeys keys) {
        // Each configure call receives the result of the previous one, so this sequence is the
        // order in which wrappers are applied.
        dataSource = WithRoleConnectionsConfiguration.configure(dataSource, app);
        dataSource = LazyConnectionsConfiguration.configure(dataSource, app);
        dataSource = DataSourceMonitoringConfiguration.configure(dataSource, app, keys);
        return dataSource;
    }
}

/*
 * Specialises RoutingDataSource by fixing the leader selector to a PgsqlLeaderSelector over the
 * given discovery client. Callers obtain instances only through create, since the constructor is
 * private.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.IServiceDiscoveryClient;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.db.selector.IServiceLeaderSelector;
import com.elverel.db.datasource.db.selector.PgsqlLeaderSelector;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

/**
 * RoutingDataSource that selects the Pgsql service leader through a PgsqlLeaderSelector.
 */
public class PgsqlRoutingDataSource extends RoutingDataSource {

    /**
     * Factory method for constructing an instance
     */
    public static PgsqlRoutingDataSource create(IAppConfig app, IServiceDiscoveryClient discoveryClient, ICallback callback, DataSourceOptions dataSourceOptions, IRepositoryConfigurationUtils repositoryConfigUtils) {
        // Each routing datasource gets its own newly built selector object.
        return new PgsqlRoutingDataSource(new PgsqlLeaderSelector(discoveryClient), callback, app, dataSourceOptions, repositoryConfigUtils);
    }

    private PgsqlRoutingDataSource(IServiceLeaderSelector leaderSelector, ICallback callback, IAppConfig appConfig, DataSourceOptions dataSourceOptions, IRepositoryConfigurationUtils repositoryConfigUtils) {
        // Every argument goes to the superclass unchanged; this class adds no state of its own.
        super(leaderSelector, callback, appConfig, dataSourceOptions, repositoryConfigUtils);
    }
}

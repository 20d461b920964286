/*
 * When jdbc.lazy_connections is true, fronts the pool with Spring's LazyConnectionDataSourceProxy,
 * which defers taking a physical connection until one is needed. In that case it returns a
 * CloseableDataSource whose close closes the original pool; otherwise the pool is returned as is.
 */
package com.elverel.db.datasource.db;

import com.vallalor.core.config.IAppConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.LazyConnectionDataSourceProxy;

public class LazyConnectionsConfiguration {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(LazyConnectionsConfiguration.class);

    public static CloseableDataSource configure(CloseableDataSource dataSource, IAppConfig app) {
        if (app.getBool("jdbc.lazy_connections")) {
            S_LOGGER.info("JDBC Lazy Connections enabled");
            LazyConnectionDataSourceProxy lazyDataSource = new LazyConnectionDataSourceProxy();
            lazyDataSource.setTargetDataSource(dataSource);
            // Closing the proxy closes the wrapped datasource
            return new CloseableDataSource(lazyDataSource, () -> dataSource.close());
        }

        return dataSource;
    }
}

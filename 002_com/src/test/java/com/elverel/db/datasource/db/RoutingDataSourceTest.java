/*
 * Builds a RoutingDataSource whose leader selector always names one fixed host and port. Its
 * callback records each creation and returns a prepared CloseableDataSource whose close action
 * records "closed". init followed by waitForMaster must return that same pool, and close must
 * reach destroyDataSource. The event list checks both happened once and in that order.
 */
package com.elverel.db.datasource.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.vallalor.core.config.AppConfigPropertiesAdapter;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.db.datasource.db.selector.FixedServiceInstanceLeaderSelector;
import com.elverel.service.repository.util.RepositoryConfigurationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

/**
 * A routing data source over a fixed instance (the read replica's) gets its pool when started and
 * destroys it when closed.
 */
class RoutingDataSourceTest {

    @Test
    void closeDestroysTheFixedInstancesPool() throws Exception {
        // Pool monitoring and hold-time logging are switched off so the routing data source wraps
        // the test pool in no extra monitors.
        Properties p = new Properties();
        p.setProperty("jdbc.connections.conn_hold_time_logging.enabled", "false");
        p.setProperty("jdbc.connections.pool_monitoring.enabled", "false");
        IAppConfig app = new AppConfigPropertiesAdapter(p);
        List<String> events = new ArrayList<>();
        // The runnable is the pool's close action. The driver data source is never asked for a
        // connection in this test.
        CloseableDataSource pool = new CloseableDataSource(new SimpleDriverDataSource(), () -> events.add("closed"));
        RoutingDataSource routing = new RoutingDataSource(new FixedServiceInstanceLeaderSelector("replica-host", 5433),
            new RoutingDataSource.ICallback() {
                @Override
                public CloseableDataSource createDataSource(ServiceInstanceInfo target, DataSourceOptions options) {
                    events.add("created " + target.getHost());
                    return pool;
                }

                @Override
                public void destroyDataSource(ServiceInstanceInfo target, CloseableDataSource dataSource) {
                    // The routing data source hands its pool back through this callback; closing
                    // it here produces the "closed" event the test checks.
                    dataSource.close();
                }
            }, app, new DataSourceOptions("app"), new RepositoryConfigurationUtils(app));
        routing.init();
        // assertSame proves the routing data source returns the exact object createDataSource
        // produced, without wrapping it.
        assertSame(pool, routing.waitForMaster());

        routing.close();
        assertEquals(List.of("created replica-host", "closed"), events);
    }
}

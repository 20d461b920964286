/*
 * Routes each new connection between two data sources by a lookup key that is chosen when the
 * connection is requested. The constructor registers the primary and the replica under their keys
 * and makes the primary the default. It then resolves them at once, so the object works without
 * any further setup.
 */
package com.elverel.db.datasource.db.replica;

import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * The workgroup data source once a read replica is configured. A connection is taken from the
 * replica when the current thread opted in ({@link ReplicaRoutingContext}, pushed by
 * {@link ReplicaRoutingAspect} or {@link ReplicaHelper}) and routing is enabled; every other one
 * from the primary.
 */
public class ReplicaRoutingDataSource extends AbstractRoutingDataSource {
    private final BooleanSupplier m_routingEnabled;

    /**
     * @param routingEnabled asked on every opted-in connection, so a flag change applies to the
     *                       next transaction
     */
    public ReplicaRoutingDataSource(DataSource primary, DataSource replica, BooleanSupplier routingEnabled) {
        m_routingEnabled = routingEnabled;
        // Map.of rejects null values, so both the primary and the replica must be non-null.
        setTargetDataSources(Map.of(ReplicaRouting.PRIMARY_DATASOURCE_KEY, primary,
            ReplicaRouting.REPLICA_DATASOURCE_KEY, replica));
        setDefaultTargetDataSource(primary);
        // AbstractRoutingDataSource resolves its target map only in afterPropertiesSet; without
        // this call, asking for a connection fails as not initialized.
        afterPropertiesSet();
    }

    @Override
    protected Object determineCurrentLookupKey() {
        // The thread flag is checked first, so the supplier is asked only on opted-in threads; an
        // opted-in thread with routing disabled still gets the primary.
        return ReplicaRoutingContext.get() && m_routingEnabled.getAsBoolean()
            ? ReplicaRouting.REPLICA_DATASOURCE_KEY
            : ReplicaRouting.PRIMARY_DATASOURCE_KEY;
    }
}

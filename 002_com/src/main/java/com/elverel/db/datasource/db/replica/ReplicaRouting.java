package com.elverel.db.datasource.db.replica;

/**
 * Shared constants for read-replica routing.
 */
public final class ReplicaRouting {

    /**
     * {@link org.springframework.transaction.annotation.Transactional#label()}
     * value that opts a read-only transaction into read-replica routing.
     */
    public static final String OPT_IN = "replica-ok";

    /** Property gating replica routing. */
    public static final String ENABLED_PROPERTY = "pgsql.read_replica.enabled";

    /** Property naming the replica host. */
    public static final String HOST_PROPERTY = "pgsql.read_replica.host";

    /** Property naming the replica port. */
    public static final String PORT_PROPERTY = "pgsql.read_replica.port";

    /** Datasource key of the primary. */
    public static final String PRIMARY_DATASOURCE_KEY = "primary";

    /** Datasource key of the read replica. */
    public static final String REPLICA_DATASOURCE_KEY = "replica";

    /** Feature flag that enables the replica routing behavior. */
    public static final String FEATURE_FLAG = "PGReadReplicaEnablement";

    /** Feature-flag scope context key used to match a flag to our service. */
    public static final String FEATURE_FLAG_SCOPE_KEY = "serviceIdentifier";

    /**
     * Constants only, never instantiated. OPT_IN must equal one label entry exactly; a label
     * differing in case or spacing does not opt in.
     */
    private ReplicaRouting() {
    }
}

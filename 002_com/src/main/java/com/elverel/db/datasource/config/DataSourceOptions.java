/*
 * Holds the settings used to set up a data source: pool type, database name, connection and
 * data-driven users, application name, and flags for JMX, lazy connections, prepared statements,
 * the pooling service and least-privilege support. Instances come from the private Builder, whose
 * constructor fills unset values with defaults, from the application-name constructor, from the
 * copy constructor, or from the two fromAppConfig factories that read "jdbc.*" keys from an
 * IAppConfig. After creation each field can be changed through a setter, except the data-driven
 * repository user, which is only set on the builder path or copied.
 */
package com.elverel.db.datasource.config;

import com.google.common.base.Preconditions;
import com.vallalor.core.config.IAppConfig;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.service.repository.user.IRepositoryUser;
import com.elverel.service.repository.user.StandardRepositoryUser;
import com.elverel.service.repository.util.DataDrivenRepoUserUtil;

import org.apache.commons.lang3.StringUtils;

public class DataSourceOptions {

    /**
     * These defaults are shared by the builder path and the application-name constructor, so
     * changing one changes both.
     */
    public static final DataSourceType DEFAULT_DATASOURCE_TYPE = DataSourceType.BASIC;

    public static final String DEFAULT_DATABASE = "workgroup";

    public static final IRepositoryUser DEFAULT_CONNECTION_USER = StandardRepositoryUser.APPUSER;

    public static final boolean DEFAULT_REGISTER_WITH_JMX = false;

    public static final boolean DEFAULT_LAZY_CONNECTIONS = false;

    private DataSourceType m_dataSourceType;

    private String m_databaseName;

    private IRepositoryUser m_connectionUser;

    private IRepositoryUser m_dataDriverRepoUser;

    private String m_applicationName;

    private boolean m_registerWithJmx;

    private boolean m_useLazyConnections;

    private boolean m_disablePreparedStatements;

    private boolean m_useConnectionPoolingService;

    private boolean m_leastPrivilegeSupported;

    private DataSourceOptions(Builder builder) {
        // The builder path requires an application name; isNoneBlank with a single value fails on
        // null, empty or whitespace-only input, throwing IllegalArgumentException before any field
        // is set.
        Preconditions.checkArgument(StringUtils.isNoneBlank(builder.m_applicationName),
                "Application name/Service identifier cannot be null or empty");

        this.m_dataSourceType = builder.m_dataSourceType == null ?
                DEFAULT_DATASOURCE_TYPE :
                builder.m_dataSourceType;

        // A blank name falls back as well as a null one; for example "  " becomes "workgroup".
        this.m_databaseName = StringUtils.isBlank(builder.m_databaseName) ?
                DEFAULT_DATABASE :
                builder.m_databaseName;
        this.m_applicationName = builder.m_applicationName;

        this.m_registerWithJmx = builder.m_registerWithJmx == null ?
                DEFAULT_REGISTER_WITH_JMX :
                builder.m_registerWithJmx;

        this.m_useLazyConnections = builder.m_useLazyConnections == null ?
                DEFAULT_LAZY_CONNECTIONS :
                builder.m_useLazyConnections;

        // These two defaults are literals rather than constants: prepared statements stay enabled
        // and the pooling service is on unless the builder set them.
        this.m_disablePreparedStatements = builder.m_disablePreparedStatements == null ?
                false :
                builder.m_disablePreparedStatements;

        this.m_useConnectionPoolingService = builder.m_useConnectionPoolingService == null ?
                true :
                builder.m_useConnectionPoolingService;

        // build() needs withDatabaseUserContext to have been called, since m_dbUserContext is
        // dereferenced here and again when the data-driven user is derived below.
        this.m_leastPrivilegeSupported = builder.m_dbUserContext.isLeastPrivilegeSupported();

        if (builder.m_connectionUser == null) {
            this.m_connectionUser = DEFAULT_CONNECTION_USER;
        } else {
            this.m_connectionUser = builder.m_connectionUser;
        }

        // The data-driven repository user comes from the context's key config and is independent
        // of the connection user chosen above.
        this.m_dataDriverRepoUser = DataDrivenRepoUserUtil
                .getRepositoryUser(builder.m_dbUserContext.getDatabaseUserKeyConfig());
    }

    /**
     * Flags are kept as boxed Booleans so that null means "not set", letting the constructor tell
     * an unset flag from an explicit false and apply its default only in the first case.
     */
    public static class Builder {
        private DataSourceType m_dataSourceType;
        private String m_applicationName;
        private Boolean m_registerWithJmx;
        private Boolean m_useLazyConnections;
        private Boolean m_disablePreparedStatements;
        private String m_databaseName;
        private IRepositoryUser m_connectionUser;
        private Boolean m_useConnectionPoolingService;
        private DatabaseUserContext m_dbUserContext;

        /**
         * Instances are created only through instance().
         */
        private Builder() {}

        public static Builder instance() {
            return new Builder();
        }

        public DataSourceOptions build() {
            return new DataSourceOptions(this);
        }

        public Builder withDatabaseUserContext(DatabaseUserContext dbUserContext) {
            this.m_dbUserContext = dbUserContext;
            return this;
        }

        public Builder withDataSourceType(DataSourceType dataSourceType) {
            this.m_dataSourceType = dataSourceType;
            return this;
        }

        public Builder withApplicationName(String applicationName) {
            this.m_applicationName = applicationName;
            return this;
        }

        /**
         * The primitive argument is autoboxed, so any call, even with false, counts as set and
         * overrides the default.
         */
        public Builder withRegisterWithJmx(boolean register) {
            this.m_registerWithJmx = register;
            return this;
        }

        public Builder withUseLazyConnections(boolean useLazyConnections) {
            this.m_useLazyConnections = useLazyConnections;
            return this;
        }

        public Builder withDisablePreparedStatements(boolean disablePreparedStatements) {
            this.m_disablePreparedStatements = disablePreparedStatements;
            return this;
        }

        public Builder withDatabaseName(String databaseName) {
            this.m_databaseName = databaseName;
            return this;
        }

        public Builder withConnectionUser(IRepositoryUser repositoryUser) {
            this.m_connectionUser = repositoryUser;
            return this;
        }

        public Builder withUseConnectionPoolingService(boolean useConnectionPoolingService) {
            this.m_useConnectionPoolingService = useConnectionPoolingService;
            return this;
        }

        /**
         * Overwrites the type, JMX, lazy-connection and prepared-statement values, so in a chain
         * it replaces earlier calls for those four while later calls win; database name, users and
         * the pooling flag are left alone. A missing "jdbc.disable_prepared_statements" key gives
         * false.
         */
        public Builder fromAppConfig(IAppConfig appConfig) {
            this.m_dataSourceType = appConfig.getBool("jdbc.useHikariConnectionPool") ?
                    DataSourceType.HIKARI :
                    DataSourceType.BASIC;
            this.m_registerWithJmx = appConfig.getBool("jdbc.register_jmx");
            this.m_useLazyConnections = appConfig.getBool("jdbc.lazy_connections");
            this.m_disablePreparedStatements = appConfig.getProperty("jdbc.disable_prepared_statements",
                    Boolean.class).orElse(false);
            return this;
        }
    }

    /**
     * Sets the same defaults as the builder but does not check the name; least-privilege support
     * stays false and the data-driven repository user stays null.
     */
    public DataSourceOptions(final String applicationName) {
        m_dataSourceType = DEFAULT_DATASOURCE_TYPE;
        m_databaseName = DEFAULT_DATABASE;
        m_connectionUser = DEFAULT_CONNECTION_USER;
        m_applicationName = applicationName;
        m_registerWithJmx = DEFAULT_REGISTER_WITH_JMX;
        m_useLazyConnections = DEFAULT_LAZY_CONNECTIONS;
        m_useConnectionPoolingService = true;
        m_disablePreparedStatements = false;
    }

    /**
     * Copies every field through the getters; the user objects are the same references as in the
     * source, so only the option values themselves are independent.
     */
    public DataSourceOptions(DataSourceOptions source) {
        m_dataSourceType = source.getDataSourceType();
        m_databaseName = source.getDatabaseName();
        m_connectionUser = source.getConnectionUser();
        m_dataDriverRepoUser = source.getDataDrivenRepoUser();
        m_applicationName = source.getApplicationName();
        m_registerWithJmx = source.isRegisterWithJmx();
        m_useLazyConnections = source.isUseLazyConnections();
        m_disablePreparedStatements = source.isDisablePreparedStatements();
        m_useConnectionPoolingService = source.isUseConnectionPoolingService();
        m_leastPrivilegeSupported = source.isLeastPrivilegeSupported();
    }

    public boolean isDisablePreparedStatements() {
        return m_disablePreparedStatements;
    }

    public void setDisablePreparedStatements(boolean disablePreparedStatements) {
        m_disablePreparedStatements = disablePreparedStatements;
    }

    /**
     * create DataSourceOptions for the given application name, with datasource type, JMX registration, lazy
     * connections and prepared statement settings as in config options
     */
    public static DataSourceOptions fromAppConfig(final IAppConfig appConfig,
            final String applicationName) {
        // Reads the same four keys as Builder.fromAppConfig but starts from the application-name
        // constructor, so least-privilege stays false and no data-driven repository user is set.
        final DataSourceType dataSourceType = appConfig.getBool("jdbc.useHikariConnectionPool") ?
                DataSourceType.HIKARI :
                DataSourceType.BASIC;

        final boolean registerWithJmx = appConfig.getBool("jdbc.register_jmx");
        final boolean lazyConnections = appConfig.getBool("jdbc.lazy_connections");
        final boolean disablePreparedStatements =
                appConfig.getProperty("jdbc.disable_prepared_statements", Boolean.class).orElse(false);

        final DataSourceOptions baseOptions = new DataSourceOptions(applicationName);
        baseOptions.setDataSourceType(dataSourceType);
        baseOptions.setRegisterWithJmx(registerWithJmx);
        baseOptions.setUseLazyConnections(lazyConnections);
        baseOptions.setDisablePreparedStatements(disablePreparedStatements);

        return baseOptions;
    }

    /**
     * create DataSourceOptions with database name as 'workgroup', datasource type as in config options
     */
    public static DataSourceOptions fromAppConfig(final IAppConfig appConfig,
            final DatabaseUserContext databaseUserContext) {
        // The service identifier becomes the application name, so a blank identifier makes build()
        // throw; the database is fixed to "workgroup", config supplies type and flags, and the
        // connection user falls back to APPUSER.
        return Builder.instance().withApplicationName(databaseUserContext.getServiceIdentifier())
                .withDatabaseName(DEFAULT_DATABASE).withDatabaseUserContext(databaseUserContext)
                .fromAppConfig(appConfig).build();
    }

    public void setDataSourceType(final DataSourceType dataSourceType) {
        m_dataSourceType = dataSourceType;
    }

    public DataSourceType getDataSourceType() {
        return m_dataSourceType;
    }

    public void setApplicationName(final String applicationName) {
        m_applicationName = applicationName;
    }

    public String getApplicationName() {
        return m_applicationName;
    }

    public void setDatabaseName(final String name) {
        m_databaseName = name;
    }

    public String getDatabaseName() {
        return m_databaseName;
    }

    public void setConnectionUser(final IRepositoryUser repositoryUser) {
        m_connectionUser = repositoryUser;
    }

    public IRepositoryUser getConnectionUser() {
        return m_connectionUser;
    }

    public IRepositoryUser getDataDrivenRepoUser() {
        return m_dataDriverRepoUser;
    }

    public void setRegisterWithJmx(final boolean register) {
        m_registerWithJmx = register;
    }

    public boolean isRegisterWithJmx() {
        return m_registerWithJmx;
    }

    public void setUseLazyConnections(final boolean lazyConnections) {
        m_useLazyConnections = lazyConnections;
    }

    public boolean isUseLazyConnections() {
        return m_useLazyConnections;
    }

    public boolean isUseConnectionPoolingService() {
        return m_useConnectionPoolingService;
    }

    /**
     * Overrides the value taken from the user context at build time.
     */
    public void setSupportLeastPrivilege(final boolean supportLeastPrivilege) {
        this.m_leastPrivilegeSupported = supportLeastPrivilege;
    }

    public boolean isLeastPrivilegeSupported() {
        return this.m_leastPrivilegeSupported;
    }

    public void setUseConnectionPoolingService(final boolean useConnectionPoolingService) {
        this.m_useConnectionPoolingService = useConnectionPoolingService;
    }

    @Override
    public String toString() {
        // Only seven fields are printed; the prepared-statement, pooling-service and
        // least-privilege flags do not appear.
        final StringBuffer sb = new StringBuffer("DataSourceOptions{");
        sb.append("m_dataSourceType=").append(m_dataSourceType);
        sb.append(", m_databaseName='").append(m_databaseName).append('\'');
        sb.append(", m_connectionUser=").append(m_connectionUser);
        sb.append(", m_dataDriverRepoUser=").append(m_dataDriverRepoUser);
        sb.append(", m_applicationName='").append(m_applicationName).append('\'');
        sb.append(", m_registerWithJmx=").append(m_registerWithJmx).append('\'');
        sb.append(", m_useLazyConnections=").append(m_useLazyConnections);
        sb.append('}');
        return sb.toString();
    }
}

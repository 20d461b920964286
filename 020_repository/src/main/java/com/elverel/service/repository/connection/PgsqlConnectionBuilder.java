package com.elverel.service.repository.connection;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.vallalor.core.config.IAppConfig;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.RepositoryProxyType;
import com.elverel.service.repository.connection.impl.BaseFlavoredConnectionBuilder;
import com.elverel.service.repository.ssl.TrustStoreEntry;
import com.elverel.service.repository.user.IBasicRepositoryUserInfo;
import com.elverel.service.repository.user.IRepositoryUser;
import com.elverel.service.repository.user.RepositoryUserInfo;
import com.elverel.service.repository.user.RepositoryUserInfoReader;
import com.elverel.service.repository.user.source.RepositoryUserInfoLookupOptions;
import com.elverel.service.repository.util.RepositoryConfigurationUtils;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection builder that provides PostgreSQL
 * specific members.
 */
public class PgsqlConnectionBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(PgsqlConnectionBuilder.class);

    @VisibleForTesting
    static final String DEFAULT_APPLICATION_NAME = "default_application_name";
    private static final String DEFAULT_DATABASE = "postgres";
    @VisibleForTesting
    static final RepositoryFlavor DEFAULT_REPOSITORY_FLAVOR = RepositoryFlavor.PACKAGED;

    /**
     * One stateless instance is shared by every builder; it receives the builder as an argument on
     * each call.
     */
    private static final IFlavoredConnectionBuilder DEFAULT_CONNECTION_BUILDER
            = new BaseFlavoredConnectionBuilder();

    @VisibleForTesting final Map<RepositoryFlavor,IFlavoredConnectionBuilder>
            m_connectionBuilders = new HashMap<>();

    RepositoryConfigurationUtils m_utils;
    private IAppConfig m_appConfig;
    private IRepositoryUser m_user;
    private String m_loginName;
    private String m_secret;

    private boolean m_hosted;
    private boolean m_useJavaTrustStore;

    private IBasicRepositoryUserInfo m_loginInfo;
    private RepositoryFlavor m_flavor;
    private String m_applicationName;
    private boolean m_sslEnabled;
    private String m_sslMode;
    private String m_certPems;
    private List<TrustStoreEntry> m_truststoreEntries = new ArrayList<>();

    private String m_pgsqlHost;
    private int m_pgsqlPort;
    private boolean m_useIam;
    private boolean m_usePasswordlessIam;

    private RepositoryProxyType m_proxyType = RepositoryProxyType.NONE;
    private String m_proxyHost;
    private int m_proxyPort;
    private boolean m_assumeRole;
    private String m_assumeRoleArn;

    private String m_database;
    private boolean m_keepAlive = true; // by default keep alive is true
    private int m_loginTimeout;
    private boolean m_preparedStatementsDisabled = false;
    private final Map<String, String> m_customProperties = new HashMap<>();


    /**
     * @return the set of custom property key-values to send in the connection.
     */
    public Map<String, String> getCustomProperties() {
        // A copy is returned, so callers cannot change the properties sent on the connection
        // through it.
        return new HashMap<>(m_customProperties);
    }

    /**
     * add a custom property to the connection.
     */
    public PgsqlConnectionBuilder withCustomProperty(String propertyName, String value) {
        // Setting the same property name again overwrites the earlier value.
        m_customProperties.put(propertyName, value);
        return this;
    }

    /**
     * The default builder uses the default application name and database and has no user,
     * hostname or port, so you have to fill those out.
     */
    public PgsqlConnectionBuilder() {
        m_applicationName = DEFAULT_APPLICATION_NAME;
        m_database = DEFAULT_DATABASE;
    }

    /**
     * Creates a connection builder that reads default settings from the given appconfig.
     */
    public PgsqlConnectionBuilder(IAppConfig appConfig) {
        // The default application name from this() is kept, because nothing below reads an
        // application name from config.
        this();

        m_utils = new RepositoryConfigurationUtils(appConfig);
        m_appConfig = appConfig;
        m_hosted = m_utils.isHosted();
        m_sslEnabled = appConfig.getBool("pgsql.ssl.enabled");
        m_sslMode = appConfig.getString("pgsql.ssl.sslmode");
        // The PEM text is decoded only when SSL is enabled in config; otherwise m_certPems starts
        // as null. A malformed Base64 value makes the constructor throw IllegalArgumentException.
        m_certPems =  (m_sslEnabled) ? getDecodedPemBytes(appConfig) : null;

        // Collect truststore entries
        int i = 0;
        // Entries are read from consecutive indices starting at 0, and the loop stops at the first
        // index with no file. With files at 0, 1 and 3, only 0 and 1 are loaded. Each key is built
        // by substituting the index, e.g. "pgsql.truststore.2.file".
        while (true) {
            Optional<String> fileName = appConfig.getProperty("pgsql.truststore.{index}.file".replace("{index}", String.valueOf(i)), String.class);
            if (fileName.isEmpty()) {
                break;
            }
            Optional<String> pwOpt = appConfig.getProperty("pgsql.truststore.{index}.password".replace("{index}", String.valueOf(i)), String.class);
            // A missing password becomes null. A present one has surrounding whitespace stripped,
            // so an all-blank value becomes an empty string rather than null.
            String password = pwOpt.map(s -> s.strip()).orElse(null);
            m_truststoreEntries.add(new TrustStoreEntry(fileName.get(), password));
            i++;
        }

        m_pgsqlHost = m_utils.getPgsqlHost();
        m_pgsqlPort = m_utils.getPgsqlPort();
        // This overrides the field's default of true, so builders made from appconfig take
        // keep-alive entirely from config.
        m_keepAlive = appConfig.getBool("jdbc.keepalive");
        m_loginTimeout = m_utils.getLoginTimeout();

        m_useIam = m_utils.isUsingIAM();

        m_proxyType = m_utils.getProxyType();
        m_proxyHost = m_utils.getProxyHost();
        m_proxyPort = m_utils.getProxyPort();

        m_assumeRole = m_utils.isUsingAssumeRole();
        m_assumeRoleArn = m_utils.getAssumeRoleArn();
    }

    /**
     * Indicates whether prepared statements are disabled for repo.
     */
    public boolean isPreparedStatementsDisabled() {
        return m_preparedStatementsDisabled;
    }

    public void setPreparedStatementsDisabled(boolean preparedStatementsDisabled) {
        m_preparedStatementsDisabled = preparedStatementsDisabled;
    }

    RepositoryFlavor getConnectionFlavor() {
        if (m_flavor != null) {
            return m_flavor;
        }

        // Flavor precedence: an explicit withFlavor value, then the flavor from the appconfig
        // utilities, then PACKAGED for a builder made without appconfig.
        return (m_utils != null) ? m_utils.getFlavor() : DEFAULT_REPOSITORY_FLAVOR;
    }

    /**
     * Set the application name. If the appconfig is passed into the constructor, it will default
     * to the value from there.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withApplicationName(String applicationName) {
        m_applicationName = applicationName;
        return this;
    }

    public String getApplicationName() {
        return m_applicationName;
    }

    /**
     * sets whether we are in the hosted environment.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withHosted(boolean hosted) {
        m_hosted = hosted;
        return this;
    }

    /**
     * @return boolean indicating whether we are in the hosted environment.
     */
    public boolean isHosted() {
        return m_hosted;
    }

    /**
     * Set the pgsql host name.
     */
    public PgsqlConnectionBuilder withPgsqlHost(String hostName) {
        m_pgsqlHost = hostName;
        return this;
    }

    /**
     * Get the pgsql host that does not depend if a proxy is used.
     */
    public String getPgsqlHost() {
        return m_pgsqlHost;
    }

    /**
     * Return whether a proxy is used or not.
     */
    public boolean isUsingProxy() {
        // A null proxy type is treated the same as NONE, so getHost and getPort then use the
        // repository host and port.
        return m_proxyType != null && !RepositoryProxyType.NONE.equals(m_proxyType);
    }


    public PgsqlConnectionBuilder withProxyType(RepositoryProxyType type) {
        m_proxyType = type;
        return this;
    }
    /**
     * Sets the repository login timeout.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withLoginTimeout(int timeout) {
        m_loginTimeout = timeout;
        return this;
    }

    /**
     * @return the repo login timeout.
     */
    public int getLoginTimeout() {
        return m_loginTimeout;
    }


    /**
     * Get the proxy type.
     */
    public RepositoryProxyType getProxyType() {
        return m_proxyType;
    }

    /**
     * Set the proxy host name.
     *
     * @param rdsProxyHost The host name of the proxy to use for the connection, if any.
     */
    public PgsqlConnectionBuilder withProxyHost(String rdsProxyHost) {
        m_proxyHost = rdsProxyHost;
        return this;
    }

    /**
     * @return the connection proxy host (null for non-proxied connections).
     */
    public String getProxyHost() {
        return m_proxyHost;
    }

    /**
     * @returns Regular host name if no proxy is used.
     *          Otherwise returns the proxy host name because our connection needs to go
     *          through it.
     */
    public String getHost() {
        return this.isUsingProxy() ? m_proxyHost : m_pgsqlHost;
    }

    /**
     * Sets the repository connection port.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withPgsqlPort(int port) {
        m_pgsqlPort = port;
        return this;
    }

    /**
     * @return the repo port.
     */
    public int getPgsqlPort() {
        return m_pgsqlPort;
    }

    /**
     * Sets the proxy type port.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withProxyPort(int port) {
        m_proxyPort = port;
        return this;
    }

    /**
     * @return the proxy port.
     */
    public int getProxyPort() {
        return m_proxyPort;
    }

    /**
     *
     * @return the port to attempt the connection on depending
     * if <ul><li>getPgsqlPort() if there is no proxy</li>
     *        <li>getProxyPort() otherwise</li></ul>
     */
    public int getPort() {
        return this.isUsingProxy() ? m_proxyPort : m_pgsqlPort;
    }

    /**
     * Sets keepalive to true or false.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withKeepAlive(boolean keepAlive) {
        m_keepAlive = keepAlive;
        return this;
    }

    /**
     * @return true if the connection should be kept alive.
     */
    public boolean keepAlive() {
        return m_keepAlive;
    }

    /**
     * Sets whether SSL is enabled on the connection.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder sslEnabled(boolean ssl) {
        m_sslEnabled = ssl;
        return this;
    }

    /**
     * @return true if the connection must encrypt its traffic via SSL.
     */
    public boolean isSslEnabled() {
        return m_sslEnabled;
    }


    /**
     * Set the SSL mode to be used when setting up the JDBC connection. This determines how SSL/TLS encryption is
     * enforced.
     * @param sslMode the SSL mode.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withSSLMode(String sslMode) {
        m_sslMode = sslMode;
        return this;
    }

    /**
     * Gets the SSL mode, falling back to the connection flavor's SSL mode
     * if none was set.
     *
     * @return the SSL mode.
     */
    public String getSslMode() {
        // A null or empty mode falls back to the mode of the resolved connection flavor.
        return (StringUtils.isNotEmpty(m_sslMode)) ? m_sslMode : getConnectionFlavor().getSslMode();
    }

    /**
     * Sets javaTrustStore usage for SSL establishment for repository.
     * @param use use trust store certs?
     *
     * @return self.
     *
     * @deprecated
     */
    @Deprecated
    public PgsqlConnectionBuilder usingJavaTrustStore(boolean use) {
        m_useJavaTrustStore = use;
        return this;
    }


    /**
     * Gets to see if the javaTruststore usage is defined or not.
     *
     * @return javaTrustStore usage flag.
     *
     * @deprecated
     */
    @Deprecated
    public boolean isUsingJavaTrustStore() {
        return m_useJavaTrustStore;
    }

    public PgsqlConnectionBuilder withUseIam(boolean enabled) {
        m_useIam = enabled;
        return this;
    }

    public boolean isUsingIam() {
        return m_useIam;
    }

    public PgsqlConnectionBuilder withPasswordlessIAM(boolean passwordless) {
        m_usePasswordlessIam = passwordless;
        return this;
    }

    public boolean isUsingPasswordlessIam() {
        return m_usePasswordlessIam;
    }

    public PgsqlConnectionBuilder withAssumeRole(boolean assumeRole) {
        m_assumeRole = assumeRole;
        return this;
    }

    public boolean isAssumeRole() {
        return m_assumeRole;
    }

    public PgsqlConnectionBuilder withAssumeRoleArn(String assumeRoleArn) {
        m_assumeRoleArn = assumeRoleArn;
        return this;
    }

    public String getAssumeRoleArn() {
        return m_assumeRoleArn;
    }
    


    public PgsqlConnectionBuilder withFlavor(RepositoryFlavor flavor) {
        m_flavor = flavor;
        return this;
    }

    /** Sets the certificates to use for SSL.
     * @param certPems cert files in PEM format. */
    public PgsqlConnectionBuilder withCertPems(String certPems) {
        m_certPems = certPems;
        return this;
    }

    /** Returns the certificate bytes for SSL. */
    public String getCertPems(){
        return m_certPems;
    }

    public PgsqlConnectionBuilder withTruststoreFiles(List<TrustStoreEntry> truststoreEntries) {
        // This replaces all existing entries, including those loaded from config, with a copy of
        // the given list. Later withTruststoreFile calls append to that copy.
        m_truststoreEntries = new ArrayList<>(truststoreEntries);
        return this;
    }

    public PgsqlConnectionBuilder withTruststoreFile(String file, String password) {
        m_truststoreEntries.add(new TrustStoreEntry(file, password));
        return this;
    }

    public PgsqlConnectionBuilder withTruststoreFile(String file) {
        m_truststoreEntries.add(new TrustStoreEntry(file));
        return this;
    }

    public List<TrustStoreEntry> getTruststoreEntries() {
        // A copy is returned, so adding to or removing from it does not change the builder's
        // entries.
        return new ArrayList<>(m_truststoreEntries);
    }

    /**
     * Set the PgSql database to connect to.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withDatabase(String database) {
        m_database = database;
        return this;
    }

    /**
     * @return the name of the database to connect to.
     */
    public String getDatabase() {
        return m_database;
    }

    /**
     * Sets the repository user to connect as. Either this or login name and secret
     * must be set.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withUser(IRepositoryUser user) {
        // withUser and withLoginName clear each other, so whichever is called last decides how
        // resolveUser finds credentials. m_secret is not cleared by either.
        m_loginName = null;
        m_user = user;
        return this;
    }

    /**
     * Sets the repository login name and secret to connect with.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withLoginName(String loginName) {
        m_user = null;
        m_loginName = loginName;
        return this;
    }

    /**
     * Sets the secret to connect with. It is required when you are using a login name.
     * If the user's info is used, the secret set here replaces the one from the user's info.
     *
     * @return self.
     */
    public PgsqlConnectionBuilder withSecret(String secret) {
        m_secret = secret;
        return this;
    }

    /**
     * Builder method to set prepared statements disabled for repo specific to
     * the connection.
     *
     * @param disable         Boolean indicating whether to disable prepared statements.
     * @return self.
     */
    public PgsqlConnectionBuilder withDisablePreparedStatements(boolean disable) {
        m_preparedStatementsDisabled = disable;
        return this;
    }


    /**
     * Set the user credentials (login name, username, and secret).
     * Creates {@link RepositoryDescriptor} to obtain the user
     * credentials with given login name/user and application name if none set.
     */
    public IBasicRepositoryUserInfo resolveUser() {

        // An explicit login name takes precedence over m_user and needs no appConfig. The returned
        // info has a null username and is always enabled. This is the only path open to a builder
        // made with the no-arg constructor, since m_appConfig stays null there.
        if (m_loginName != null) {
            if (m_secret != null) {
                return new RepositoryUserInfo(m_loginName, null, m_secret, true);
            }
            throw new IllegalStateException("Repository login name was explicitly set, but the secret was not");
        }
        Preconditions.checkState(m_user != null, "Repository user not set");
        Preconditions.checkState(m_appConfig != null, "appConfig not set");
        RepositoryUserInfoReader userReader = new RepositoryUserInfoReader( m_applicationName, m_appConfig);

        RepositoryDescriptor descriptor = getRepositoryDescriptor();
        IBasicRepositoryUserInfo userInfo = userReader.getBasicUserInfo(
                m_user, descriptor, getUserInfoLookupOptions());
        // A secret set with withSecret replaces only the looked-up secret. Login, username and
        // enabled flag still come from the user info reader.
        return (m_secret == null) ? userInfo
                : new RepositoryUserInfo(userInfo.getLogin(), userInfo.getUsername(),
                m_secret, userInfo.isEnabled());
    }


    /**
     * The descriptor carries location, proxy and IAM settings only. Database, SSL and credentials
     * are not part of it.
     */
    public RepositoryDescriptor getRepositoryDescriptor () {
        RepositoryDescriptor descriptor = RepositoryDescriptor
                .builder().withFlavor(getConnectionFlavor())
                .withPgsqlHost(getPgsqlHost())
                .withPgsqlPort(getPgsqlPort())
                .withHosted(isHosted())
                .withUseIAM(isUsingIam())
                .withProxyType(getProxyType())
                .withProxyHost(getProxyHost())
                .withProxyPort(getProxyPort())
                .withAssumeRole(isAssumeRole())
                .withAssumeRoleArn(getAssumeRoleArn())
                .build();
        return descriptor;
    }
    /**
     * @throws NullPointerException, IllegalStateException if not all requisite information is present
     * such as hostname, database name, or login info.
     */
    void validateSettingsPresent() {
        // Every check here throws IllegalStateException; the first unmet one determines the
        // message.
        Preconditions.checkState(!Strings.isNullOrEmpty(m_applicationName), "applicationName not set");
        // This checks the raw m_sslMode field, not getSslMode. With SSL enabled, the mode must be
        // set explicitly or from config; the flavor fallback in getSslMode does not satisfy it.
        Preconditions.checkState(!m_sslEnabled || !Strings.isNullOrEmpty(m_sslMode), "sslMode must be set if ssl is enabled");
        Preconditions.checkState(!Strings.isNullOrEmpty(m_database), "The database name not set");
        Preconditions.checkState(!Strings.isNullOrEmpty(m_pgsqlHost), "The repository host not set");
        // A proxy host is required only when the proxy type is neither null nor NONE. The proxy
        // port is never checked here.
        Preconditions.checkState(!isUsingProxy() || !Strings.isNullOrEmpty(m_proxyHost), "The repository is using a proxy, but no proxy host is set");
        // The repository port must be positive even when a proxy is used and the proxy port is
        // what getPort returns. The no-arg constructor leaves it at 0, so withPgsqlPort is
        // required there.
        Preconditions.checkState(m_pgsqlPort > 0, "The repository port not set");
        Preconditions.checkState(m_loginInfo != null, "The login info was not set");
    }

    /**
     * Implements common steps for both building the connection and getting the connection
     * properties.
     * @return a connection builder from the collection of flavored connection builders
     * m_connectionBuilders. If the given flavor doesn't have a builder defined,
     * it will return the DEFAULT_CONNECTION_BUILDER.
     * @throws NullPointerException, IllegalStateException if not all requisite information is present
     * such as hostname, database name, or login info.
     */
    IFlavoredConnectionBuilder getFlavoredConnectionBuilder() {
        // resolveUser has to run before validateSettingsPresent, because validation requires
        // m_loginInfo to be non-null. Swapping the two calls makes every build fail with "The
        // login info was not set". Each call re-resolves the user, so m_loginInfo always reflects
        // the latest settings.
        m_loginInfo = resolveUser();
        validateSettingsPresent();

        RepositoryFlavor flavor = getConnectionFlavor();
        // Only the login is logged, never the secret.
        LOGGER.debug("Getting the connectionBuilder the database of flavor {} " +
                        "on host {} for login {}",
                flavor, getHost(), m_loginInfo.getLogin());

        // The map starts empty, and nothing in this class adds to it. Any flavor without a
        // registered builder uses the shared DEFAULT_CONNECTION_BUILDER.
        return m_connectionBuilders.getOrDefault(flavor, DEFAULT_CONNECTION_BUILDER);
    }


    /**
     * Builds the connection.
     * @return a JDBC {@link Connection} with the appropriate connection
     * parameters.
     * @throws java.sql.SQLException if the connection fails.
     * @throws NullPointerException, IllegalStateException if not all requisite information is present
     * such as hostname, database name, or login info.
     */
    public Connection buildConnection() throws SQLException {
        // Building resolves the user on every call, so a builder can be reused after changing
        // credentials or hosts.
        IFlavoredConnectionBuilder connectionBuilder = getFlavoredConnectionBuilder();
        return connectionBuilder.buildConnection(this);
    }

    /**
     * @return the connection properties that would be passed to DriverManager
     * to create this connection.
     * @throws NullPointerException, IllegalStateException if not all requisite information is present
     * such as hostname, database name, or login info.
     */
    public Properties getConnectionProperties() {
        IFlavoredConnectionBuilder connectionBuilder = getFlavoredConnectionBuilder();
        return connectionBuilder.getConnectionProperties(this);
    }

    /**
     * @param options Use to show optional parts of the JDBC connection string (e.g. for files)
     * @return the connection string for this database.
     * @throws NullPointerException, IllegalStateException if not all requisite information is present
     * such as hostname, database name, or login info.
     */
    public String getConnectionString(IFlavoredConnectionBuilder.ConnectionStringOptions... options) {
        IFlavoredConnectionBuilder connectionBuilder = getFlavoredConnectionBuilder();
        return connectionBuilder.getConnectionString(this, options);
    }

    private String getDecodedPemBytes(IAppConfig appConfig) {
        String encodedPemBytes = appConfig.getString("pgsql.ssl.cert.bytes");
        // The config value is standard Base64, and the decoded bytes are read as UTF-8 text.
        return new String(Base64.getDecoder().decode(encodedPemBytes), StandardCharsets.UTF_8);
    }

    /**
     * Only the passwordless IAM flag is passed to the user info lookup.
     */
    RepositoryUserInfoLookupOptions getUserInfoLookupOptions() {
        return RepositoryUserInfoLookupOptions.builder().withUsePasswordlessIam(m_usePasswordlessIam).build();
    }

}

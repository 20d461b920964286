/*
 * Builds PostgreSQL JDBC connections from the settings held by a PgsqlConnectionBuilder.
 * buildConnection pairs a driver Properties bag from getConnectionProperties with a URL from
 * getConnectionString, hands both to DriverManager, and logs the URL with its password masked.
 * When SSL is on, the properties name SSLPEMPropertySocketFactory as the driver's socket factory
 * and pass it PEM text and a Base64-encoded truststore list, which that factory reads from its
 * Properties constructor argument. Passwordless IAM switches both the URL scheme and the
 * properties to the AWS JDBC wrapper with its iam plugin, and leaves the password out.
 */
package com.elverel.service.repository.connection.impl;

import com.elverel.service.repository.RepositoryProxyType;
import com.elverel.service.repository.connection.IFlavoredConnectionBuilder;
import com.elverel.service.repository.connection.PgsqlConnectionBuilder;
import com.elverel.service.repository.ssl.SSLPEMPropertySocketFactory;
import com.elverel.service.repository.ssl.TrustStoreEntry;
import com.elverel.service.repository.user.IBasicRepositoryUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.jdbc.PropertyDefinition;
import software.amazon.jdbc.dialect.DialectManager;
import software.amazon.jdbc.targetdriverdialect.TargetDriverDialectManager;

public class BaseFlavoredConnectionBuilder implements IFlavoredConnectionBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseFlavoredConnectionBuilder.class);
    public static final String FACTORY_NAME = SSLPEMPropertySocketFactory.class.getName();
    public static final String DEFAULT_NON_ENABLED_SSLMODE = "allow";

    /**
     * Resolves the repository login and secret through the builder; getConnectionProperties reads
     * the user through this method, while getConnectionString calls resolveUser directly.
     */
    IBasicRepositoryUserInfo getUserInfo(PgsqlConnectionBuilder builder) {
        return builder.resolveUser();
    }

    /**
     * Rewrites only the value after password= up to the next ampersand and keeps the rest,
     * matching the parameter name in any case. Example: ...?user=bob&password=p%26w&ssl=true
     * becomes ...?user=bob&password=******&ssl=true; a URL with no query string or no password
     * parameter is returned unchanged.
     */
    private static String hidePasswordInConnectionString(String connectionString) {
        // Masks the value of the password query parameter.
        // pattern: User capture + ( 'password=' + 'not-ampersand * (1 or more)' + User capture
        return connectionString.replaceAll("(?i)(.*\\?)(.*&)?(password=)[^&]+(.+)?", "$1$2$3******$4");
    }

    @Override
    public Connection buildConnection(PgsqlConnectionBuilder builder) throws SQLException {
        // The URL is built with no options, so it carries no credentials, SSL or custom parameters
        // (only the RDS Proxy ApplicationName); those travel in the properties instead.
        Properties connectionProperties = getConnectionProperties(builder);
        String connectionString = getConnectionString(builder);
        String connectionStringObfuscated = hidePasswordInConnectionString(connectionString);
        LOGGER.debug("Creating a connection using connectionString {}", connectionStringObfuscated);
        Connection connection = null;
            try {
                // Any failure is logged with the masked URL and rethrown as is, so callers still
                // see the original exception.
                connection = DriverManager.getConnection(connectionString, connectionProperties);
                return connection;
            } catch (Exception e) {
                // Catching here to communicate better
                LOGGER.error("Exception getting connection with connection string: {}", connectionStringObfuscated, e);
                if (null != connection) {
                    connection.close();
                }
                throw e;
            }
    }

    @Override
    public Properties getConnectionProperties(PgsqlConnectionBuilder builder) {
        IBasicRepositoryUserInfo userInfo = getUserInfo(builder);

        // Driver Properties
        Properties props = new Properties();

        // With SSL off, the else branch still sets ssl=false and sslmode=allow explicitly.
        if (builder.isSslEnabled()) {
            // Enable SSL
            props.setProperty("ssl", "true");
            // getSslMode must be non-null here, since Properties rejects null values;
            // getConnectionString additionally rejects a blank mode.
            props.setProperty("sslmode", builder.getSslMode());

            if (builder.getCertPems() != null) {
                props.setProperty("dynamic.pem.cert", builder.getCertPems());
            }

            // Socket factory that builds its trust from the PEM and truststore properties
            props.setProperty("sslfactory", FACTORY_NAME);

            // The list is copied, so inserting the JVM truststore below leaves the builder's own
            // list untouched.
            List<TrustStoreEntry> entries = new ArrayList<>(builder.getTruststoreEntries());

            // Put the JVM truststore first, if one is configured
            if (builder.isUsingJavaTrustStore()) {
                // The JVM truststore is added only when the javax.net.ssl.trustStore system
                // property names a non-blank path. Its password may be null, and the socket
                // factory then reads the file as plain certificates rather than as a keystore.
                String javaTrustStorePath = getSystemProperty("javax.net.ssl.trustStore");
                if (!StringUtils.isBlank(javaTrustStorePath)) {
                    String javaTrustStorePassword = getSystemProperty("javax.net.ssl.trustStorePassword");
                    entries.add(0, new TrustStoreEntry(javaTrustStorePath, javaTrustStorePassword));
                }
            }

            // With no entries at all, encode returns empty and the property stays unset, so the
            // factory loads certificates only from the PEM text.
            TrustStoreEntry.encode(entries).ifPresent(s -> props.setProperty(SSLPEMPropertySocketFactory.TRUSTSTORE_ENTRIES_PROPERTY_NAME, s));
        }
        else {
            props.setProperty("ssl", "false");
            props.setProperty("sslmode", DEFAULT_NON_ENABLED_SSLMODE);
        }
        // Passwordless IAM goes through the AWS wrapper: the iam plugin is enabled, and the target
        // driver and dialect are pinned to pgjdbc and rds-pg. This matches the aws-wrapper URL
        // chosen in getConnectionString.
        if (builder.isUsingIam() && builder.isUsingPasswordlessIam()) {
            props.setProperty(PropertyDefinition.PLUGINS.name, "iam");
            props.setProperty(TargetDriverDialectManager.TARGET_DRIVER_DIALECT.name, "pgjdbc");
            props.setProperty(DialectManager.DIALECT.name, "rds-pg");
        }

        // Custom properties are applied after the SSL and IAM settings, so they can override
        // those. They come before the fixed settings below, which overwrite any custom key of the
        // same name, such as user or loginTimeout.
        builder.getCustomProperties().forEach((key, value) -> props.setProperty(key, value));

        // Whether the JDBC driver keeps the connection alive
        props.setProperty("tcpKeepAlive", Boolean.toString(builder.keepAlive()));
        props.setProperty("loginTimeout", Integer.toString(builder.getLoginTimeout()));
        props.setProperty("user", userInfo.getLogin());
        // Passwordless IAM connections send no password
        if (!builder.isUsingIam() || !builder.isUsingPasswordlessIam()) {
            // The password is set in every case except passwordless IAM, using the same condition
            // as getConnectionString.
            props.setProperty("password", userInfo.getSecret());
        }
        if (builder.isPreparedStatementsDisabled()) {
            // A prepareThreshold of 0 keeps the driver from switching to server-side prepared
            // statements.
            props.setProperty("prepareThreshold", "0");
        }

        // For RDS Proxy the application name goes into the connection string instead
        if (!RepositoryProxyType.RDS_PROXY.equals(builder.getProxyType())) {
            // Outside RDS Proxy the application name must be non-null, as Properties rejects null
            // values.
            props.setProperty("ApplicationName", builder.getApplicationName());
        }

        // Have the driver assume a server version of at least 9.0
        props.setProperty("assumeMinServerVersion", "9.0");

        return props;
    }

    @Override
    public String getConnectionString(PgsqlConnectionBuilder builder, ConnectionStringOptions... options) {
        // Options are checked by membership, so their order and any duplicates make no difference.
        List<ConnectionStringOptions> optionList = Arrays.asList(options);

        String connectionString;
        if (builder.isUsingIam() && builder.isUsingPasswordlessIam()) {
            connectionString = String.format("jdbc:aws-wrapper:postgresql://%s:%d/%s", builder.getHost(), builder.getPort(), builder.getDatabase());
        } else {
            connectionString = String.format("jdbc:postgresql://%s:%d/%s", builder.getHost(), builder.getPort(), builder.getDatabase());
        }

        // Insertion order fixes the parameter order: credentials, then SSL, then ApplicationName,
        // then custom keys sorted by name. A custom key equal to an earlier one replaces that
        // value but keeps the earlier position.
        Map<String, String> queryOpts = new LinkedHashMap<>();

        // Generate URL parameters
        if (optionList.contains(ConnectionStringOptions.INCLUDE_CREDENTIALS)) {
            // Values are URL-encoded so that characters such as & cannot split the query; a login
            // bob with secret p&w yields user=bob&password=p%26w.
            IBasicRepositoryUserInfo repositoryUserInfo = builder.resolveUser();
            queryOpts.put("user", encodeQueryValue(repositoryUserInfo.getLogin()));
            // Prevent a password from being added if expecting passwordless IAM
            if (!builder.isUsingIam() || !builder.isUsingPasswordlessIam()) {
                queryOpts.put("password", encodeQueryValue(repositoryUserInfo.getSecret()));
            }
        }
        // INCLUDE_SSL adds nothing when SSL is off. When SSL is on, a blank mode fails with
        // IllegalArgumentException rather than producing an empty sslmode.
        if (optionList.contains(ConnectionStringOptions.INCLUDE_SSL)) {
            if (builder.isSslEnabled()) {
                String sslMode = builder.getSslMode();
                if (StringUtils.isBlank(sslMode)) {
                    throw new IllegalArgumentException("sslMode is required.");
                }
                queryOpts.put("ssl", "true");
                queryOpts.put("sslmode", sslMode);
                queryOpts.put("sslfactory", FACTORY_NAME);
            }
        }
        // RDS Proxy gets the application name in the URL whatever the options, because
        // getConnectionProperties leaves it out of the properties for that proxy type.
        if (RepositoryProxyType.RDS_PROXY.equals(builder.getProxyType())) {
            if (StringUtils.isNotBlank(builder.getApplicationName())) {
                String safeApplicationName;
                try {
                    safeApplicationName = URLEncoder.encode(builder.getApplicationName(), StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e) {
                    safeApplicationName = builder.getApplicationName().replaceAll(" ", "").trim();
                }
                queryOpts.put("ApplicationName", safeApplicationName);
            }
        }
        if (optionList.contains(ConnectionStringOptions.INCLUDE_CUSTOM)) {
            // Copying into a TreeMap sorts the custom keys, which gives a stable parameter order;
            // only the values are encoded, and the keys are used as is.
            new TreeMap<>(builder.getCustomProperties()).forEach((key, value) -> queryOpts.put(key, encodeQueryValue(value)));
        }

        // Entries exist in queryOpts, build query string
        if (!queryOpts.isEmpty()) {
            // Joins the pairs with &, where the null identity only marks the first item. Example:
            // {user=bob, ssl=true} becomes user=bob&ssl=true, appended after a ?.
            String querySubstring = queryOpts.entrySet()
                    .stream()
                    .map(mapEntry -> String.format("%s=%s", mapEntry.getKey(), mapEntry.getValue()))
                    .reduce(null, (acc, item) -> acc == null ? item : acc + "&" + item);
            connectionString = connectionString + "?" + querySubstring;
        }
        return connectionString;
    }

    /**
     * Returns null when the property is unset; getConnectionProperties treats that the same as a
     * blank path.
     */
    String getSystemProperty(String propertyName) {
        return System.getProperty(propertyName);
    }

    /**
     * Null passes through as null. UTF-8 encoding turns spaces into + and reserved characters into
     * percent escapes; the checked exception is rethrown unchecked.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

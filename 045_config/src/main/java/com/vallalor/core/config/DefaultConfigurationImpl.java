/*
 * Loads the two application property files named by system properties into one Properties set,
 * decrypts it in place and installs it as the adapter's backing store. The object starts with no
 * properties; the @PostConstruct hook runs loadAllProperties, which chains collectProperties,
 * getPropertyFileLocationUrls, convertUrlStringToPath and loadProperties, then decryptProperties
 * with a provider built by initializeCrypto. Getters must not be used before that hook has run.
 * URL and I/O failures surface as RuntimeException.
 */
package com.vallalor.core.config;

import com.vallalor.core.config.util.URLUtils;
import com.vallalor.crypto.CryptoFactory;
import com.vallalor.crypto.util.IConfigurationCryptoProvider;

import jakarta.annotation.PostConstruct;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of AppConfig interface.
 * All properties are obtained through java.util.Properties.
 */
@Deprecated
public class DefaultConfigurationImpl extends AppConfigPropertiesAdapter {
    private final static Logger LOGGER = LoggerFactory.getLogger(DefaultConfigurationImpl.class);

    private static final String CRYPTO_PROVIDER_UNDEFINED_MSG = "Configuration crypto provider is undefined";
    protected static final String[] APP_PROPERTIES = {
            "config.properties",
            "connections.properties"
    };

    protected IConfigurationCryptoProvider m_cryptoProvider;

    public DefaultConfigurationImpl() {
        // Passing null leaves m_properties unset until postInjectionInitialization assigns the
        // loaded set.
        super(null);
    }

    @PostConstruct
    public final void postInjectionInitialization() {
        loadAllProperties();
    }

    protected void loadAllProperties() {
        final Properties allProperties = collectProperties();

        // The crypto provider is configured from the merged, not yet decrypted values, and
        // decryption then rewrites that same object in place.
        m_properties = decryptProperties(allProperties);
    }

    protected Properties collectProperties() {
        final Properties allProperties = new Properties();

        final List<String> propertyUrls = getPropertyFileLocationUrls();

        for (String propsUrl : propertyUrls) {
            if (!stringIsNullOrEmpty(propsUrl)) {
                Path absolute = convertUrlStringToPath(propsUrl);
                // putAll lets a later file override an earlier one: a key in both
                // config.properties and connections.properties ends up with the
                // connections.properties value.
                allProperties.putAll(loadProperties(absolute));
            } else {
                // A missing location is only logged, so loading continues with fewer properties
                // instead of failing.
                LOGGER.error("Empty url for required production configuration properties");
            }
        }

        return allProperties;
    }

    protected Path convertUrlStringToPath(final String urlAsString) {
        try {
            return URLUtils.fileUrlToPath(urlAsString);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Order follows APP_PROPERTIES, which fixes the override order used by collectProperties;
     * unset system properties appear as null entries.
     */
    protected List<String> getPropertyFileLocationUrls() {
        return Arrays.stream(APP_PROPERTIES)
                .map(System::getProperty).collect(Collectors.toList());
    }

    Properties loadProperties(final Path path) {
        try (final InputStream propsStream = new FileInputStream(path.toFile())) {
            final Properties properties = new Properties();
            properties.load(propsStream);
            return properties;
        } catch (FileNotFoundException nfe) {
            LOGGER.error("Properties file not found: " + path, nfe);
            throw new RuntimeException(nfe);
        } catch (IOException ex) {
            LOGGER.error("Could not load properties file: " + path, ex);
            throw new RuntimeException(ex);
        }
    }

    protected Properties decryptProperties(final Properties properties) {
        initializeCrypto(properties);

        // stringPropertyNames returns a snapshot rather than a live view, so replacing values
        // while iterating does not disturb the loop.
        final Set<String> keys = properties.stringPropertyNames();
        for (final String key : keys) {
            final String value = properties.getProperty(key);
            properties.setProperty(key, (String) m_cryptoProvider.decryptValueIfNecessary(key, value));
        }
        return properties;
    }

    @Deprecated
    public void setCryptoProvider(IConfigurationCryptoProvider provider) {
        // Null is rejected immediately with a RuntimeException.
        if (null == provider) {
            throw new RuntimeException(CRYPTO_PROVIDER_UNDEFINED_MSG);
        }
        m_cryptoProvider = provider;
    }

    protected void initializeCrypto(final Properties properties) {
        m_cryptoProvider = CryptoFactory.initializeCrypto(properties);
    }

    private static boolean stringIsNullOrEmpty(final String str) {
        return (str == null || str.isEmpty());
    }
}

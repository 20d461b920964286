package com.vallalor.crypto;

import com.vallalor.crypto.config.BaseCryptoConfig;
import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.keys.KeystoreType;
import com.vallalor.crypto.util.ConfigurationCryptoUtil;
import com.vallalor.crypto.util.CryptoPropertiesLoader;
import com.vallalor.crypto.util.IConfigurationCryptoProvider;
import com.vallalor.crypto.util.NoOpConfigurationCryptoProvider;

import java.io.IOException;
import java.util.Properties;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory class to configure and initialize an {@link IConfigurationCryptoProvider}
 * in client code.
 */
public abstract class CryptoFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(CryptoFactory.class);
    private static final String KEYSTORE_PASSWORD_KEY = "service.keystore.password";

    /**
     * Returns a minimal {@link IConfigStorageAdapter} guaranteed not to throw exceptions.
     *
     * @param iConfigStorageAdapter a {@link IConfigStorageAdapter} that may throw an unchecked exception on read()
     * @return a {@link IConfigStorageAdapter} wrapping the given one, guaranteed not to throw unchecked exceptions
     */
    private static IConfigStorageAdapter wrapIConfigStorageAdapter(IConfigStorageAdapter iConfigStorageAdapter) {
        // The returned adapter turns any unchecked exception from read into a logged warning and a
        // null, so a failing read looks the same as a missing key. Checked exceptions cannot occur
        // because read declares none.
        return key -> {
            try {
                return iConfigStorageAdapter.read(key);
            } catch (RuntimeException runtimeException) {

                final String message = "Encountered unchecked exception while reading value of key %s! " +
                        "This is usually caused by a lambda implementation of the IConfigStorageAdapter functional " +
                        "interface throwing an exception instead of returning null.";

                LOGGER.warn(String.format(message, key), runtimeException);
            }

            return null;
        };
    }

    /**
     * Initialize {@link IConfigurationCryptoProvider} instance when the configuration properties
     * can be read/written and saved at any time.
     * Note: The configured master key must be present in the keystore.
     *
     * @param properties the properties class for loading and saving properties regardless of regardless
     *                   of the presence of a file system.
     * @return {@code IConfigurationCryptoProvider} instance.
     */
    public static IConfigurationCryptoProvider initializeCrypto(Properties properties) {
        // Properties.getProperty returns null for an absent key, which matches the adapter
        // contract. The lambda is wrapped by the adapter overload it delegates to.
        return initializeCrypto(key -> properties.getProperty(key));
    }

    /**
     * Initialize {@link IConfigurationCryptoProvider} instance when the configuration properties
     * can be read/written and saved at any time.
     * Note: The configured master key must be present in the keystore.
     *
     * @param properties The properties class for loading and saving properties regardless of regardless
     *                   of the presence of a file system.
     * @param keystorePasswordSupplier A supplier that returns the password to the Keystore.
     * @return {@code IConfigurationCryptoProvider} instance.
     */
    public static IConfigurationCryptoProvider initializeCrypto(Properties properties, Supplier<String> keystorePasswordSupplier) {
        return initializeCrypto(key -> properties.getProperty(key), keystorePasswordSupplier);
    }

    /**
     * Initialize {@link IConfigurationCryptoProvider} instance when the configuration properties
     * can be read/written and saved at any time.
     * Note: The configured master key must be present in the keystore.
     *
     * @param configAdapter {@link IConfigStorageAdapter} instance for read/save configuration properties.
     * @return {@code IConfigurationCryptoProvider} instance.
     */
    public static IConfigurationCryptoProvider initializeCrypto(IConfigStorageAdapter configAdapter) {
        // Wrapping happens once here, so no read made in initializeCryptoImpl, including those
        // behind the default password supplier, can throw unchecked.
        return initializeCryptoImpl(wrapIConfigStorageAdapter(configAdapter));
    }

    /**
     * Initialize {@link IConfigurationCryptoProvider} instance when the configuration properties
     * can be read/written and saved at any time.
     * Note: The configured master key must be present in the keystore.
     *
     * @param configAdapter {@link IConfigStorageAdapter} instance for read/save configuration properties.
     * @param keystorePasswordSupplier A supplier that returns the password to the Keystore.
     * @return {@code IConfigurationCryptoProvider} instance.
     */
    public static IConfigurationCryptoProvider initializeCrypto(IConfigStorageAdapter configAdapter, Supplier<String> keystorePasswordSupplier) {
        return initializeCryptoImpl(wrapIConfigStorageAdapter(configAdapter), keystorePasswordSupplier);
    }

    /**
     * Create a {@link IConfigurationCryptoProvider} given the configuration storage adapter.
     *
     * @param configAdapter {@link IConfigStorageAdapter} instance for read/save configuration properties.
     * @return {@code IConfigurationCryptoProvider} instance.
     */
    private static IConfigurationCryptoProvider initializeCryptoImpl(IConfigStorageAdapter configAdapter) {
        // The crypto properties are loaded before the feature flag is checked. The password itself
        // is read only when the supplier runs, which happens only if the feature is enabled.
        final IConfigStorageAdapter clusterCryptoProperties = CryptoPropertiesLoader.loadCryptoProperties(configAdapter);
        return initializeCryptoImpl(configAdapter, () -> clusterCryptoProperties.read(KEYSTORE_PASSWORD_KEY));
    }

    /**
     * Create a {@link IConfigurationCryptoProvider} given the configuration storage adapter and keystore password.
     *
     * @param configAdapter {@link IConfigStorageAdapter} instance for read/save configuration properties.
     * @param keystorePasswordSupplier A supplier that returns the password to the Keystore.
     * @return {@code IConfigurationCryptoProvider} instance.
     */
    private static IConfigurationCryptoProvider initializeCryptoImpl(IConfigStorageAdapter configAdapter, Supplier<String> keystorePasswordSupplier) {

        // Boolean.valueOf is true only for "true" in any case. A null, absent or other value
        // yields the no-op provider, and neither the key settings nor the password supplier are
        // read.
        if (!Boolean.valueOf(configAdapter.read("features.SecureSecretStorage"))) {
            return new NoOpConfigurationCryptoProvider();
        }

        // Every setting comes from the same adapter. The password supplier is invoked exactly
        // once, here.
        final ICryptoConfig config = new BaseCryptoConfig.Builder()
                .withMasterKeyAlgorithm(configAdapter.read("crypto.master.active_key_algorithm"))
                .withMasterKeyId(configAdapter.read("crypto.master.active_key_id"))
                .withMasterKey(configAdapter.read("crypto.master.active_key_value"))
                .withEncryptionKeyAlgorithm(configAdapter.read("crypto.configuration.active_key_algorithm"))
                .withEncryptionKeyId(configAdapter.read("crypto.configuration.active_key_id"))
                .withEncryptionKey(configAdapter.read("crypto.configuration.active_key_value"))
                .withKeystoresDirectory(configAdapter.read("service.keystores.dir"))
                .withKeystoreType(KeystoreType.fromString(configAdapter.read("service.keystore.type")))
                .withKeystorePassword(keystorePasswordSupplier.get())
                .build();

        try {
            return ConfigurationCryptoUtil.getInstance(config);
        } catch (IOException e) {
            // Rethrown unchecked so the public initializeCrypto overloads declare no checked
            // exception. The IOException stays attached as the cause.
            throw new RuntimeException("Unable to initialize the crypto provider", e);
        }
    }

    /**
     * A lambda or method reference can serve as the adapter. It should return null rather than
     * throw, though the wrapper above tolerates unchecked exceptions.
     */
    @FunctionalInterface
    public interface IConfigStorageAdapter {
        /**
         * Returns a string value for the cryptographic configuration property that is being accessed.
         * This should return null if the value does not exist or cannot be accessed.
         */
        String read(String key);
    }

}

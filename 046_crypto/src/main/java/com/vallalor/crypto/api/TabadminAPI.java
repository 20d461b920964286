package com.vallalor.crypto.api;

import com.vallalor.crypto.EncryptionAlgorithm;
import com.vallalor.crypto.config.BaseCryptoConfig;
import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.config.KeystoresConfig;
import com.vallalor.crypto.exception.CryptoValidationException;
import com.vallalor.crypto.keys.KeystoreType;
import com.vallalor.crypto.util.ConfigurationCryptoUtil;
import com.vallalor.crypto.util.CryptoServiceBootstrap;
import com.vallalor.crypto.util.IConfigurationCryptoProvider;

import java.io.IOException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API for using Crypto service from command line
 */
public final class TabadminAPI {

    private static final Logger S_LOGGER = LoggerFactory.getLogger(TabadminAPI.class);

    /**
     * Guards initialization and every provider call, so a forced re-init cannot swap the provider
     * in the middle of an encrypt or decrypt.
     */
    private final Object m_lock = new Object();

    private IConfigurationCryptoProvider m_configurationCryptoProvider;

    private boolean m_initialized = false;
    private ICryptoConfig m_cryptoConfig;

    private TabadminAPI() {
    }

    /**
     * Must run after m_cryptoConfig is assigned. m_initialized becomes true only if getInstance
     * returns without throwing.
     */
    private void initCryptoProvider() throws IOException {
        m_configurationCryptoProvider = ConfigurationCryptoUtil.getInstance(m_cryptoConfig);
        m_initialized = true;
    }

    /**
     * Initialize Tabadmin Crypto service.
     *
     * @param activeConfigurationEncryptionKeyId The active configuration encryption key ID.
     * @param activeConfigurationEncryptionAlgorithm The active configuration encryption algorithm.
     * @param activeConfigurationEncryptionKey The active configuration encryption key.
     * @param activeMasterKeyId The active master encryption key ID.
     * @param activeMasterKeyAlgorithm The active master encryption algorithm.
     * @param serviceKeystoresDirectory The service keystore directory.
     * @param keystorePassword The service keystore password.
     * @param keystoreType The service keystore type.
     * @param forceInit true if requested initialization can override already existed configuration. It's dangerous place and can lead to something bad.
     * @throws IOException if there are problems reading/updating Tableau Server keystores.
     */
    private void initialize(String activeConfigurationEncryptionKeyId,
        String activeConfigurationEncryptionAlgorithm,
        String activeConfigurationEncryptionKey,
        String activeMasterKeyId,
        String activeMasterKeyAlgorithm,
        String serviceKeystoresDirectory,
        String keystorePassword,
        String keystoreType,
        boolean forceInit) throws IOException {

        synchronized (m_lock) {
            // Without forceInit a second call fails. With it the existing configuration is
            // replaced.
            if (!forceInit && m_initialized) {
                throw new IllegalStateException("Crypto Service is already initialized");
            }

            // Cleared before validation, so a forced re-init that fails validation or provider
            // creation leaves the API reporting uninitialized and getInstance refusing. The
            // previous provider object is still held.
            m_initialized = false;
            final ValidationResult result = validate(
                activeConfigurationEncryptionKeyId,
                activeConfigurationEncryptionAlgorithm,
                activeConfigurationEncryptionKey,
                activeMasterKeyId,
                activeMasterKeyAlgorithm,
                serviceKeystoresDirectory,
                keystorePassword,
                keystoreType);

            // Anything but VALID aborts, including UNINITIALIZED and NO_MASTER. The exception
            // carries the result so callers can read its errors.
            if (!result.getType().equals(ValidationResult.Type.VALID)) {
                throw new CryptoValidationException("Unable to initialize crypto service: configuration is invalid", result);
            }

            // Only the master key id and algorithm are set; no master key value is supplied on
            // this path.
            m_cryptoConfig = new BaseCryptoConfig.Builder()
                .withMasterKeyAlgorithm(activeMasterKeyAlgorithm)
                .withMasterKeyId(activeMasterKeyId)
                .withEncryptionKeyAlgorithm(activeConfigurationEncryptionAlgorithm)
                .withEncryptionKeyId(activeConfigurationEncryptionKeyId)
                .withEncryptionKey(activeConfigurationEncryptionKey)
                .withKeystoresDirectory(serviceKeystoresDirectory)
                .withKeystorePassword(keystorePassword)
                .withKeystoreType(KeystoreType.fromString(keystoreType))
                .build();

            initCryptoProvider();
        }
    }

    /**
     * Force initialization of crypto service using defaults.
     *
     * @param masterKeyAlgo algorithm name for master key
     * @param encryptionKeyAlgo algorithm name for encryption key
     * @param keystoresDir directory where keystores are located
     * @param keystorePassword password to access keystores
     * @param keystoreType type of keystore
     * @return initialized crypto configuration
     */
    private ICryptoConfig forceBootstrapping(String masterKeyAlgo,
        String encryptionKeyAlgo,
        String keystoresDir,
        String keystorePassword,
        KeystoreType keystoreType) throws IOException {

        // valueOf needs the exact constant name, e.g. "AES_GCM_256". A null name fails with the
        // given message, and an unknown name throws IllegalArgumentException.
        final CryptoServiceBootstrap bootstrapService =
            new CryptoServiceBootstrap(
                new KeystoresConfig(keystoreType, keystoresDir, keystorePassword),
                EncryptionAlgorithm.valueOf(Objects.requireNonNull(masterKeyAlgo, "masterKeyAlgo is null")),
                EncryptionAlgorithm.valueOf(Objects.requireNonNull(encryptionKeyAlgo, "encryptionKeyAlgo is null")));

        // Runs without m_lock and without the already-initialized check, so it always replaces the
        // configuration and provider.
        m_cryptoConfig = bootstrapService.forceBootstrap();
        initCryptoProvider();
        return m_cryptoConfig;
    }

    /**
     * Validate that all the provided arguments are set to valid values for Tabadmin Crypto Service.
     *
     * @param encryptionKeyId              The encryption key id.
     * @param encryptionAlgorithm          The encryption algorithm.
     * @param encryptionKey                The encryption key.
     * @param masterKeyId                  The master encryption key id.
     * @param masterKeyAlgorithm           The master encryption algorithm.
     * @param serviceKeystoresDirectory    The service keystore directory.
     * @param keystorePassword             The service keystore password.
     * @param keystoreType                 The service keystore type.
     * @return a {@link ValidationResult} with information about the correctness and validity of the given parameters
     */
    @SuppressWarnings("WeakerAccess")
    public static ValidationResult validate(
        String encryptionKeyId,
        String encryptionAlgorithm,
        String encryptionKey,
        String masterKeyId,
        String masterKeyAlgorithm,
        String serviceKeystoresDirectory,
        String keystorePassword,
        String keystoreType) {

        return Validator.validate(encryptionKeyId, encryptionAlgorithm, encryptionKey, masterKeyId, masterKeyAlgorithm, serviceKeystoresDirectory, keystorePassword, keystoreType);
    }

    /**
     * Holder idiom: INSTANCE is created on first use of SingletonHelper, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHelper {
        private static final TabadminAPI INSTANCE = new TabadminAPI();
    }

    /**
     * Throws IllegalStateException until init or forceBootstrap has succeeded. The static entry
     * points use INSTANCE directly and so bypass this check.
     */
    public static TabadminAPI getInstance() {
        SingletonHelper.INSTANCE.checkInitialized();

        return SingletonHelper.INSTANCE;
    }

    /**
     * Initialize Tabadmin Crypto service.
     *
     * @param activeConfigurationEncryptionKeyId The active configuration encryption key ID.
     * @param activeConfigurationEncryptionAlgorithm The active configuration encryption algorithm.
     * @param activeConfigurationEncryptionKey The active configuration encryption key.
     * @param activeMasterKeyId The active master encyrption key ID.
     * @param activeMasterKeyAlgorithm The active master encryption algorithm.
     * @param serviceKeystoresDirectory The service keystore directory.
     * @param keystorePassword The service keystore password.
     * @param keystoreType The service keystore type.
     * @param forceInit true if requested initialization can override already existed configuration. It's dangerous place and can lead to something bad.
     * @throws IOException if there are problems reading/updating Tableau Server keystores.
     */
    @SuppressWarnings("WeakerAccess")
    public static void init(final String activeConfigurationEncryptionKeyId,
        final String activeConfigurationEncryptionAlgorithm,
        final String activeConfigurationEncryptionKey,
        final String activeMasterKeyId,
        final String activeMasterKeyAlgorithm,
        final String serviceKeystoresDirectory,
        final String keystorePassword,
        final String keystoreType,
        final boolean forceInit) throws IOException {

        S_LOGGER.debug("Initializing crypto service");

        SingletonHelper.INSTANCE.initialize(
            activeConfigurationEncryptionKeyId,
            activeConfigurationEncryptionAlgorithm,
            activeConfigurationEncryptionKey,
            activeMasterKeyId,
            activeMasterKeyAlgorithm,
            serviceKeystoresDirectory,
            keystorePassword,
            keystoreType,
            forceInit);
    }

    /**
     * Enforce configuration of Tabadmin Crypto service from command line with given parameters.
     *
     * @param masterKeyAlgo algorithm name for master key
     * @param encryptionKeyAlgo algorithm name for encryption key
     * @param keystoresDir directory where keystores are located
     * @param keystorePassword password to access keystores
     * @param keystoreType type of keystore
     * @return initialized crypto configuration
     */
    @SuppressWarnings("WeakerAccess")
    public static ICryptoConfig forceBootstrap(String masterKeyAlgo,
        String encryptionKeyAlgo,
        String keystoresDir,
        String keystorePassword,
        KeystoreType keystoreType) throws IOException {

        S_LOGGER.debug("Bootstrapping crypto service");

        return SingletonHelper.INSTANCE.forceBootstrapping(
            masterKeyAlgo,
            encryptionKeyAlgo,
            keystoresDir,
            keystorePassword,
            keystoreType);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static boolean isInitialized() {
        return SingletonHelper.INSTANCE.m_initialized;
    }

    private void checkInitialized() {

        synchronized (m_lock) {
            if (!m_initialized) {
                throw new IllegalStateException("Crypto Service is not initialized, please use init method before first use");
            }
        }
    }

    /**
     * Decrypts the value associated with the given property if it is encrypted,
     * Otherwise, the value is passed through this method only in plain text.
     *
     * @param propertyName The property name.
     * @param rawValue     The raw (encrypted or unencrypted) value of the property as read from a file or the
     *                     database.
     *
     * @return the decrypted value of the property.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public Object decryptIfNecessary(String propertyName, Object rawValue) {
        // Reached through getInstance, which has already checked initialization. The lock keeps
        // the provider from changing during the call.
        synchronized (m_lock) {
            return m_configurationCryptoProvider.decryptValueIfNecessary(propertyName, rawValue);
        }
    }

    /**
     * Encrypts the value associated with the given property name if necessary.
     *
     * @param propertyName The property name.
     * @param propertyValue The property value.
     *
     * @return the encrypted value of the property.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public Object encryptIfNecessary(String propertyName, Object propertyValue) {
        synchronized (m_lock) {
            return m_configurationCryptoProvider.encryptValueIfNecessary(propertyName, propertyValue);
        }
    }

    /**
     * Check if given value is encrypted value.
     *
     * @param value Value to check.
     * @return true if value is encrypted, false otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isEncryptedValue(String value) {
        synchronized (m_lock) {
            return m_configurationCryptoProvider.isEncryptedValue(value);
        }
    }
}

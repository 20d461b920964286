package com.vallalor.crypto.util;

import com.vallalor.crypto.cipher.AesGcmCipher;
import com.vallalor.crypto.cipher.CipherManager;
import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.keys.reader.EncryptionKeyReader;
import com.vallalor.crypto.keys.reader.MasterKeyReader;
import com.vallalor.crypto.service.ConfigurationCryptoService;
import com.vallalor.crypto.service.EncryptionKeysCryptoService;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides encryption and decryption of configuration values.
 *
 * Encrypted values are wrapped in "ENC(...)" to differentiate between an encrypted value and something
 * that happens to be encoded the exact same way. The {@link #encryptValueIfNecessary} and
 * {@link #decryptValueIfNecessary} methods only encrypt and decrypt if necessary and never encrypt an
 * already wrapped value again.
 */
public class ConfigurationCryptoUtil implements IConfigurationCryptoProvider {
    /**
     * A trimmed value counts as encrypted only if it starts with "ENC(" and ends with ")".
     */
    static final String S_ENCR_PREFIX = "ENC(";
    static final String S_ENCR_SUFFIX = ")";
    private static Logger s_logger = LoggerFactory.getLogger(ConfigurationCryptoUtil.class);
    private ConfigurationCryptoService m_crypto;

    // Deprecated settings, always read as plain text.
    private static final Set<String> DEPRECATED_SETTINGS = new HashSet<>(
            Arrays.asList("authentication.servicepassword",
                    "authorization.servicepassword",
                    "recommendations.servicepassword",
                    "telemetry.servicepassword",
                    "vizportal.servicepassword"));

    /**
     * Constructor for ConfigurationCryptoUtil
     *
     * @param crypto Instance of ConfigurationCryptoService which does the heavy lifting
     */
    public ConfigurationCryptoUtil(ConfigurationCryptoService crypto) {

        Preconditions.checkArgument(crypto != null, "crypto cannot be null");
        m_crypto = crypto;
    }

    /**
     * Instantiate the IConfigurationCryptoProvider using the configuration provided.
     * The master key is read from the configuration and used to decrypt the encryption key,
     * which is then used for encryption and decryption of values.
     *
     * @param config crypto configuration holding the master and encryption key settings
     * @return The newly created instance of ConfigurationCryptoUtil
     */
    public static IConfigurationCryptoProvider getInstance(ICryptoConfig config) throws IOException {

        // One CipherManager is shared by both services. Order matters: the master key service must
        // exist before EncryptionKeyReader, which is handed it, and that reader must exist before
        // the configuration service reads the active key from it.
        AesGcmCipher aesGcmCipher = new AesGcmCipher();
        CipherManager cipherManager = new CipherManager(aesGcmCipher);
        MasterKeyReader masterKeyReader = new MasterKeyReader(config);
        EncryptionKeysCryptoService encryptionKeysCryptoService = new EncryptionKeysCryptoService(
                cipherManager, masterKeyReader);
        EncryptionKeyReader encryptionKeyReader = new EncryptionKeyReader(encryptionKeysCryptoService, config);
        ConfigurationCryptoService configurationCryptoService = new ConfigurationCryptoService(
                cipherManager, encryptionKeyReader);
        return new ConfigurationCryptoUtil(configurationCryptoService);
    }

    /**
     * @param key   key to the value being encrypted
     * @param value object of the value to be encrypted.
     *
     * @return Encrypted String, null on null, or the original value when empty or already wrapped
     *
     * @throws IllegalArgumentException if the value is not a String
     */
    @Override
    public Object encryptValueIfNecessary(String key, Object value) {

        if (value == null) {

            return null;
        }

        if (!(value instanceof String)) {

            throw new IllegalArgumentException(String.format(
                    "Secret values must be String, unable to encrypt key %s of class %s", key, value.getClass().getName()));
        }

        // Value is known to be a String here, so toString() yields the value itself.
        String sanitizedStringValue = value.toString().trim();

        // Empty values are never encrypted or changed.
        if (sanitizedStringValue.isEmpty()) {

            return value;
        }

        // Wrapped values pass through unchanged, so calling this repeatedly never encrypts twice.
        if (isWrapped(sanitizedStringValue)) {

            // Return the original value, whitespace included
            return value;
        }

        // The trimmed text is encrypted, so surrounding whitespace is lost on a round trip: " a "
        // decrypts back as "a".
        return wrap(m_crypto.encrypt(sanitizedStringValue));
    }

    /**
     * @param key                      key to the value being encrypted
     * @param potentiallyEncryptedValue Object of the value to be decrypted.
     *
     * @return Plain text string, null on null, or the original value when it is not encrypted.
     */
    @Override
    public Object decryptValueIfNecessary(String key, Object potentiallyEncryptedValue) {

        if (potentiallyEncryptedValue == null) {

            return null;
        }

        // Unlike encryptValueIfNecessary, any type is accepted; its toString() is what gets tested
        // and decrypted.
        String sanitizedStringValue = potentiallyEncryptedValue.toString().trim();

        // Empty values are never encrypted or changed.
        if (sanitizedStringValue.isEmpty()) {

            return potentiallyEncryptedValue;
        }

        // Deprecated settings are returned as trimmed plain text without decryption.
        if (DEPRECATED_SETTINGS.contains(key)) {

            // This check runs before the wrapped check, so a wrapped value under one of these keys
            // comes back still wrapped.
            return sanitizedStringValue;
        }

        if (isEncryptedValue(sanitizedStringValue)) {

            s_logger.trace("Decrypting {}", key);
            // Only the text between the markers is decoded and decrypted: "ENC(abc)" passes "abc".
            return m_crypto.decrypt(unwrap(sanitizedStringValue));
        }
        else {

            s_logger.trace("Reading unencrypted {}", key);
            // Unencrypted values come back as given, untrimmed, unlike the deprecated-key branch.
            return potentiallyEncryptedValue;
        }
    }

    /**
     * Determines if the value represents an encrypted value. It's possible the value is not
     * encoded correctly, but this is just a best-effort attempt.
     *
     * @return true if the value is likely encrypted and false otherwise
     */
    @Override
    public boolean isEncryptedValue(String value) {

        // A null value throws NullPointerException, because trim() runs before the null check in
        // isWrapped.
        return isWrapped(value.trim());
    }


    private static boolean isWrapped(String potentiallyWrappedTrimmedValue) {

        return potentiallyWrappedTrimmedValue != null &&
                potentiallyWrappedTrimmedValue.startsWith(S_ENCR_PREFIX) &&
                potentiallyWrappedTrimmedValue.endsWith(S_ENCR_SUFFIX);
    }

    private static String unwrap(String wrappedTrimmedValue) {

        if (!isWrapped(wrappedTrimmedValue)) {

            throw new IllegalArgumentException("Unable to unwrap input, because it is not wrapped");
        }

        // Drops the 4-character prefix and 1-character suffix: "ENC(xyz)" yields "xyz".
        return wrappedTrimmedValue.substring(S_ENCR_PREFIX.length(), wrappedTrimmedValue.length() - S_ENCR_SUFFIX.length());
    }

    private static String wrap(String encryptedValueWithoutWrapper) {

        // Base64 output contains no "(", so output of encrypt never trips this check.
        if (encryptedValueWithoutWrapper == null || isWrapped(encryptedValueWithoutWrapper)) {

            throw new IllegalArgumentException("Unable to wrap input, because it is null or already wrapped");
        }

        return S_ENCR_PREFIX + encryptedValueWithoutWrapper + S_ENCR_SUFFIX;
    }
}

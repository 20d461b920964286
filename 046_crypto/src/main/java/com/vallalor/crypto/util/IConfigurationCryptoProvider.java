package com.vallalor.crypto.util;

/**
 * Provides encryption and decryption of configuration values.
 *
 * Encrypted values are wrapped in "ENC(...)" to differentiate between an encrypted value and something
 * that happens to be encoded the exact same way. The {@link #encryptValueIfNecessary(String, Object)} and
 * {@link #decryptValueIfNecessary(String, Object)} methods only encrypt and decrypt if necessary.
 */
public interface IConfigurationCryptoProvider {
    /**
     * Name of a configuration setting, kept as a constant so providers and callers share one
     * spelling. Both methods below return null for null input in every implementation here.
     */
    String FEATURES_SECURE_SECRET_STORAGE = "features.SecureSecretStorage";

    /**
     * @param key   key to the value being encrypted
     * @param value object of the value to be encrypted.
     * @return Encrypted String or the original value on null
     * @throws IllegalArgumentException if the value is not a String
     */
    Object encryptValueIfNecessary(String key, Object value);

    /**
     * @param key                      key to the value being encrypted
     * @param potentiallyEncryptedValue Object of the value to be decrypted.
     * @return Plain text string or the original value on null. The original
     * value is returned when it is not encrypted.
     */
    Object decryptValueIfNecessary(String key, Object potentiallyEncryptedValue);

    /**
     * Determines if the value represents an encrypted value. It's possible the value is not
     * encoded correctly, but this is just a best-effort attempt.
     *
     * @return true if the value is likely encrypted and false otherwise
     */
    boolean isEncryptedValue(String value);
}

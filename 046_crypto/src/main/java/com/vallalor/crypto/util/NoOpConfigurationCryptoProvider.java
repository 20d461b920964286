/*
 * Passes every configuration value through unchanged in both directions and reports no value as
 * encrypted, including strings wrapped as ENC(...).
 */
package com.vallalor.crypto.util;

public class NoOpConfigurationCryptoProvider implements IConfigurationCryptoProvider {

    @Override
    public Object encryptValueIfNecessary(String key, Object value) {
        return value;
    }

    @Override
    public Object decryptValueIfNecessary(String key, Object potentiallyEncryptedValue) {
        return potentiallyEncryptedValue;
    }

    @Override
    public boolean isEncryptedValue(String value) {
        return false;
    }
}

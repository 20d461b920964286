/*
 * Uses the active encryption key that EncryptionKeyReader supplies as the key for every encrypt
 * and decrypt, and asks the reader for it once, at construction.
 */
package com.vallalor.crypto.service;

import com.vallalor.crypto.cipher.CipherManager;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.keys.reader.EncryptionKeyReader;

public class ConfigurationCryptoService extends AbstractCryptoService {
    private final CryptoMetaData m_encryptionKey;

    public ConfigurationCryptoService(CipherManager cipherManager, EncryptionKeyReader keyReader) {
        super(cipherManager);
        // getKey returns this same object afterwards and never asks the reader again.
        m_encryptionKey = keyReader.getActiveMetaData();
    }

    @Override
    public CryptoMetaData getKey() {
        return m_encryptionKey;
    }
}

/*
 * Uses the active master key from MasterKeyReader, read once in the constructor;
 * ConfigurationCryptoUtil.getInstance hands this service to EncryptionKeyReader.
 */
package com.vallalor.crypto.service;

import com.vallalor.crypto.cipher.CipherManager;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.keys.reader.MasterKeyReader;

import java.io.IOException;

public class EncryptionKeysCryptoService extends AbstractCryptoService {
    private CryptoMetaData m_masterKey;

    public EncryptionKeysCryptoService(CipherManager cipherManager, MasterKeyReader keyReader) throws IOException {
        super(cipherManager);
        // Not final, but this constructor is the only place that assigns it.
        m_masterKey = keyReader.getActiveMetaData();
    }

    @Override
    public CryptoMetaData getKey() {
        return m_masterKey;
    }
}

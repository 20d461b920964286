/*
 * Encrypts and decrypts with one fixed key passed to the constructor, always through a
 * CipherManager of its own that holds an AesGcmCipher.
 */
package com.vallalor.crypto.service;

import com.vallalor.crypto.cipher.AesGcmCipher;
import com.vallalor.crypto.cipher.CipherManager;
import com.vallalor.crypto.keys.CryptoMetaData;

public class BasicCryptoService extends AbstractCryptoService {
    private final CryptoMetaData m_masterMetaData;

    public BasicCryptoService(CryptoMetaData metaData) {
        super(new CipherManager(new AesGcmCipher()));
        // metaData is not checked for null; a null only fails once encrypt or decrypt reads the
        // key.
        this.m_masterMetaData = metaData;
    }

    @Override
    public CryptoMetaData getKey() {
        return m_masterMetaData;
    }
}

package com.vallalor.crypto;

import com.vallalor.crypto.cipher.Algorithm;

/**
 * The mapping of supported encryption algorithms and key sizes to their internal equivalents.
 */
public enum EncryptionAlgorithm {
    /**
     * Both constants use AES and differ only in key size in bits. The constant names are parsed by
     * valueOf in TabadminAPI.forceBootstrapping, so renaming one changes the accepted input.
     */
    AES_GCM_128(Algorithm.AES, 128),
    AES_GCM_256(Algorithm.AES, 256);

    private final Algorithm m_algorithm;
    private final int m_keySize;

    EncryptionAlgorithm(Algorithm algorithm, int keySize) {
        m_algorithm = algorithm;
        m_keySize = keySize;
    }

    public Algorithm getAlgorithm() {
        return m_algorithm;
    }

    public int getKeySize() {
        return m_keySize;
    }
}

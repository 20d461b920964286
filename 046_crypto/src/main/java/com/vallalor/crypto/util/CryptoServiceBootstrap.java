/*
 * Generates a new master key and a new data encryption key and packages them into an
 * ICryptoConfig. Each bootstrap call first prepares the keystore that the constructor built from
 * the KeystoresConfig. It then creates and saves the master key through MasterKeyGenerator,
 * creates an encryption key and wraps it with a BasicCryptoService that holds the master key. The
 * returned config carries both key ids and algorithms, the wrapped encryption key and the keystore
 * directory, type and password. The two bootstrap methods differ only in how they prepare the
 * keystore.
 */
package com.vallalor.crypto.util;

import com.vallalor.crypto.EncryptionAlgorithm;
import com.vallalor.crypto.config.BaseCryptoConfig;
import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.config.KeystoresConfig;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.keys.IKeystore;
import com.vallalor.crypto.keys.KeystoreFactory;
import com.vallalor.crypto.keys.generator.EncryptionKeyGenerator;
import com.vallalor.crypto.keys.generator.MasterKeyGenerator;
import com.vallalor.crypto.service.BasicCryptoService;

import java.io.IOException;
import java.util.Objects;

/**
 * Collection of helper methods that are useful to bootstrap a
 * crypto service.
 */
public final class CryptoServiceBootstrap {

    private final KeystoresConfig m_keystoresConfig;
    private final EncryptionAlgorithm m_masterKeyAlgo;
    private final EncryptionAlgorithm m_cryptoKeyAlgo;
    /**
     * Built once from the config; keystoreExists and both bootstrap methods all go through this
     * instance.
     */
    private final IKeystore m_keystore;

    public CryptoServiceBootstrap(
            final KeystoresConfig config,
            final EncryptionAlgorithm masterKeyAlgo,
            final EncryptionAlgorithm cryptoKeyAlgo) throws IOException {

        // requireNonNull fails fast with NullPointerException before any keystore is built.
        m_keystoresConfig = Objects.requireNonNull(config);
        m_masterKeyAlgo = Objects.requireNonNull(masterKeyAlgo);
        m_cryptoKeyAlgo = Objects.requireNonNull(cryptoKeyAlgo);
        // Any IOException from building the keystore escapes the constructor.
        m_keystore = KeystoreFactory.create(config);
    }

    public boolean keystoreExists() {
        return m_keystore.keystoreExists();
    }

    /**
     * Creates a MasterKey, saves it to the keystore, and creates a CryptoKey encrypted with the MasterKey.
     * Any existing keystore will be deleted.
     * @return ICryptoConfig with encryption keys
     */
    public ICryptoConfig forceBootstrap() throws IOException {
        // Passing true asks for forced creation, so this method proceeds even when a keystore
        // already exists.
        m_keystore.forceCreatingKeystore(true);

        MasterKeyGenerator masterGenerator = new MasterKeyGenerator(m_keystoresConfig);
        CryptoMetaData masterKey = masterGenerator.createMetaData(m_masterKeyAlgo);
        // The master key must be saved here, because the config built below records only its id
        // and algorithm, not its key bytes.
        masterGenerator.saveMetaData(masterKey);

        EncryptionKeyGenerator encryptionGenerator = new EncryptionKeyGenerator();
        CryptoMetaData encryptionKey = encryptionGenerator.createMetaData(m_cryptoKeyAlgo);
        // Only the wrapped form of the encryption key reaches the config: encryptBytes yields
        // Base64 of the 16-byte master key id followed by the ciphertext of the key bytes.
        BasicCryptoService service = new BasicCryptoService(masterKey);

        // The keystore directory, type and password are copied unchanged from the KeystoresConfig.
        return new BaseCryptoConfig.Builder()
                .withMasterKeyAlgorithm(masterKey.getEncryptionAlgorithm())
                .withMasterKeyId(masterKey.getKeyId())
                .withEncryptionKeyAlgorithm(encryptionKey.getEncryptionAlgorithm())
                .withEncryptionKeyId(encryptionKey.getKeyId())
                .withEncryptionKey(service.encryptBytes(encryptionKey.getKey()))
                .withKeystoresDirectory(m_keystoresConfig.getKeystoreDir())
                .withKeystoreType(m_keystoresConfig.getKeystoreType())
                .withKeystorePassword(m_keystoresConfig.getKeystorePassword())
                .build();
    }

    /**
     * Creates the keystore if needed, then creates a MasterKey, saves it to the keystore,
     * and creates a CryptoKey encrypted with the MasterKey.
     * @return ICryptoConfig
     */
    public ICryptoConfig generateCryptoArtifacts() throws IOException {
        // Unlike forceBootstrap, this keeps an existing keystore, but it still generates and saves
        // a new master key on each call.
        m_keystore.createKeystoreIfNeeded();

        MasterKeyGenerator masterGenerator = new MasterKeyGenerator(m_keystoresConfig);
        CryptoMetaData masterKey = masterGenerator.createMetaData(m_masterKeyAlgo);
        masterGenerator.saveMetaData(masterKey);

        EncryptionKeyGenerator encryptionGenerator = new EncryptionKeyGenerator();
        CryptoMetaData encryptionKey = encryptionGenerator.createMetaData(m_cryptoKeyAlgo);
        BasicCryptoService service = new BasicCryptoService(masterKey);

        return new BaseCryptoConfig.Builder()
                .withMasterKeyAlgorithm(masterKey.getEncryptionAlgorithm())
                .withMasterKeyId(masterKey.getKeyId())
                .withEncryptionKeyAlgorithm(encryptionKey.getEncryptionAlgorithm())
                .withEncryptionKeyId(encryptionKey.getKeyId())
                .withEncryptionKey(service.encryptBytes(encryptionKey.getKey()))
                .withKeystoresDirectory(m_keystoresConfig.getKeystoreDir())
                .withKeystoreType(m_keystoresConfig.getKeystoreType())
                .withKeystorePassword(m_keystoresConfig.getKeystorePassword())
                .build();
    }

}

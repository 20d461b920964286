package com.vallalor.crypto.keys.generator;

import com.vallalor.crypto.EncryptionAlgorithm;
import com.vallalor.crypto.config.KeystoresConfig;
import com.vallalor.crypto.exception.CryptoRuntimeException;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.keys.IKeystore;
import com.vallalor.crypto.keys.KeystoreFactory;
import com.vallalor.crypto.keys.reader.MasterKeyReader;
import com.vallalor.crypto.util.Preconditions;
import com.vallalor.crypto.util.SecretKeyGenerator;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A key generator for the master key.
 * <p>
 * New master key data is taken from the system property when present, otherwise it is generated. Saved keys are stored
 * in the keystore created from the configured {@link KeystoresConfig}.
 *
 * @see KeystoresConfig
 */
public class MasterKeyGenerator implements IKeyGenerator {
  /**
   * The logger is named after IKeyGenerator, so these warnings appear under that category.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(IKeyGenerator.class);

  private final IKeystore m_masterKeystore;

  /**
   * Creates master key metadata with a random id, using the key data from the system property if set, otherwise a
   * newly generated key.
   *
   * @param algorithm encryption algorithm
   * @return crypto meta data
   */
  @Override
  public CryptoMetaData createMetaData(EncryptionAlgorithm algorithm) {
    Objects.requireNonNull(algorithm, "Encryption algorithm is required");

    try {
      // A value in the system property takes precedence over generation. Its bytes are used as
      // given with the requested algorithm; nothing here checks their length against it.
      byte[] overrideMasterKeyData = MasterKeyReader.getMasterKeyDataFromSystemProperty();
      if (overrideMasterKeyData != null) {
        return new CryptoMetaData(overrideMasterKeyData, algorithm, UUID.randomUUID());
      }
    } catch (CryptoRuntimeException e) {
      // A failure reading the property is logged only. Generation then continues, so a bad
      // override yields a random key instead of an error.
      LOGGER.warn("CryptoRuntimeException getting master key from system property.", e);
    }

    byte[] newMasterKeyData = getNewMasterKeyData(algorithm);
    // Each call gets a new random id, whichever source supplied the key bytes.
    return new CryptoMetaData(newMasterKeyData, algorithm, UUID.randomUUID());
  }

  private byte[] getNewMasterKeyData(EncryptionAlgorithm algorithm) {
    final SecretKey masterKey = SecretKeyGenerator.generateKey(algorithm);
    return masterKey.getEncoded();
  }

  public MasterKeyGenerator(KeystoresConfig keystoresConfig)
      throws IOException {
    Preconditions.checkArgument(keystoresConfig != null, "ICryptoConfig cannot be null");
    // This also creates the keystore directory, but not the keystore file, which must exist before
    // saveMetaData.
    m_masterKeystore = KeystoreFactory.create(keystoresConfig);
  }

  @Override
  public void saveMetaData(CryptoMetaData metadata)
      throws IOException {
    Objects.requireNonNull(metadata, "Metadata is required");
    // saveKey throws if the keystore file is missing or an entry with the same id already exists.
    m_masterKeystore.saveKey(metadata);
  }
}

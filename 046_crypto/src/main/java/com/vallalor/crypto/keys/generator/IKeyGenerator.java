package com.vallalor.crypto.keys.generator;

import com.vallalor.crypto.EncryptionAlgorithm;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.util.SecretKeyGenerator;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.SecretKey;

/**
 * Generates a key and writes securely to storage. Client should use a {@link com.vallalor.crypto.keys.IKeystore} to
 * read key.
 *
 * @see com.vallalor.crypto.keys.IKeystore
 * @see CryptoMetaData
 */
public interface IKeyGenerator {

  /**
   * Generate a new key with a random id
   *
   * @param algorithm the encryption algorithm
   * @return the new crypto metadata
   */
  default CryptoMetaData createMetaData(EncryptionAlgorithm algorithm) {
    Objects.requireNonNull(algorithm, "Encryption algorithm is required");
    // A fresh random UUID is used on every call, so two keys for the same algorithm never share an
    // id. Nothing is stored until saveMetaData.
    final SecretKey key = SecretKeyGenerator.generateKey(algorithm);
    return new CryptoMetaData(key.getEncoded(), algorithm, UUID.randomUUID());
  }

  /**
   * Persist metadata in it secure storage forms.
   *
   * @param metadata key metadata.
   * @throws IOException error occurred during save process.
   */
  void saveMetaData(CryptoMetaData metadata) throws IOException;
}

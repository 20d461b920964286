/*
 * Supplies the one configured data encryption key. Its stored form is decrypted through the crypto
 * service on each call and paired with the configured algorithm and key id, and nothing is cached
 * between calls.
 */
package com.vallalor.crypto.keys.reader;

import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.service.EncryptionKeysCryptoService;

import java.util.UUID;

public class EncryptionKeyReader implements ICryptoKeyReader {

  private final EncryptionKeysCryptoService m_cryptoService;
  private final ICryptoConfig m_config;

  public EncryptionKeyReader(EncryptionKeysCryptoService cryptoService, ICryptoConfig config) {
    m_cryptoService = cryptoService;
    m_config = config;
  }

  @Override
  public CryptoMetaData getActiveMetaData() {
    byte[] encryptionKey =
        m_cryptoService.decryptBytes(m_config.getActiveConfigurationEncryptionKey());
    return new CryptoMetaData(
        encryptionKey,
        m_config.getActiveConfigurationEncryptionAlgorithm(),
        m_config.getActiveConfigurationEncryptionKeyId());
  }

  @Override
  public CryptoMetaData getMetaData(UUID keyId) {
    var metaData = getActiveMetaData();
    // Only the active key can be served; any other id throws, and a null keyId throws
    // NullPointerException from this equals call.
    if (!keyId.equals(metaData.getKeyId())) {
      throw new IllegalStateException(
          String.format(
              "Key id provided %s does not match the configured encryption key id %s",
              keyId, metaData.getKeyId().toString()));
    }
    return metaData;
  }
}

package com.vallalor.crypto.keys.generator;

import com.vallalor.crypto.keys.CryptoMetaData;

import java.io.IOException;

/**
 * A data encryption key generator that will generate a new data encryption key.
 * <p>
 * Saving the metadata through {@link #saveMetaData} is not supported.
 */
public class EncryptionKeyGenerator implements IKeyGenerator {

  /**
   * Only the inherited createMetaData is usable. Saving always throws
   * UnsupportedOperationException.
   */
  @Override
  public void saveMetaData(CryptoMetaData metadata) throws IOException {
    throw new UnsupportedOperationException("Not implemented");
  }
}

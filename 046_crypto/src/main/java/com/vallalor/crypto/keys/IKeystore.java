package com.vallalor.crypto.keys;

import java.io.IOException;
import java.util.UUID;

/**
 * Interface for utility class to facilitate the in/out of the keystore. This interface must be implemented to create an
 * additional keystore type. The factory should be modified to support this type.
 *
 * @see KeystoreFactory
 */
public interface IKeystore {

  /**
   * Returns existing keys from the keystore
   *
   * @param id ID for the key to return.
   */
  CryptoMetaData getKey(UUID id) throws IOException;

  /** Determines whether or not the configured keystore exists */
  boolean keystoreExists();

  /**
   * Create and overwrite any keystore file. All the data previously in the file will be destroyed.
   *
   * @param overwrite When true, it will overwrite an existing keystore, otherwise it only creates a new one. Use with
   *     caution
   */
  void forceCreatingKeystore(boolean overwrite) throws IOException;

  /** Create the keystore for later use, if one does not already exist. */
  void createKeystoreIfNeeded() throws IOException;

  /**
   * Save the given CryptoMetaData into its protected keystore file.
   *
   * @param newKey CryptoMetaData to save.
   */
  void saveKey(CryptoMetaData newKey) throws IOException;
}

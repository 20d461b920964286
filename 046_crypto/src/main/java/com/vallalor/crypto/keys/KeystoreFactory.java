package com.vallalor.crypto.keys;

import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.config.KeystoresConfig;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class to create the keystore for a given configuration.
 */
public final class KeystoreFactory {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(KeystoreFactory.class);

  private KeystoreFactory() {
    // Used in static methods
  }

  /**
   * Given a configuration implementation, it creates an IKeystore implementation
   */
  public static IKeystore create(ICryptoConfig config) throws IOException {
    // Derives the keystore settings from the general config and delegates to the overload below.
    KeystoresConfig keystoresConfig = KeystoresConfig.getConfig(config);
    return create(keystoresConfig);
  }

  public static IKeystore create(KeystoresConfig keystoresConfig) throws IOException {
    Keystore keystore = new Keystore(keystoresConfig);
    // Only the directory is ensured here, not the keystore file. Call createKeystoreIfNeeded or
    // forceCreatingKeystore before saveKey or getKey.
    keystore.createDirectory(keystoresConfig.getKeystoreDir().toString());

    return keystore;
  }
}

/*
 * Resolves the master key for the configured active master key id from three sources in priority
 * order: the keystore built at construction, a hex string in the configuration, and a hex string
 * in a JVM system property. Each source lookup turns its own failures into an empty Optional, so
 * only a missing id or a key found nowhere reaches the caller as an exception. Decoded bytes are
 * paired with the configured master key algorithm. getMetaData accepts only the active id and then
 * repeats the same resolution.
 */
package com.vallalor.crypto.keys.reader;

import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.exception.CryptoRuntimeException;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.keys.IKeystore;
import com.vallalor.crypto.keys.KeystoreFactory;
import com.vallalor.crypto.util.Hex;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads master key info. */
public class MasterKeyReader implements ICryptoKeyReader {

  private static final Logger LOGGER = LoggerFactory.getLogger(ICryptoKeyReader.class);

  private final IKeystore m_masterKeystore;
  private final ICryptoConfig m_config;

  /**
   * System property name from which to pull the master key data.
   */
  public static final String MASTER_KEY_PROPERTY_NAME = "TableauMasterKeyOverride";

  public MasterKeyReader(ICryptoConfig config) throws IOException {
    this.m_config = config;
    // The keystore is created once here and reused by every lookup; an IOException from the
    // factory makes construction fail.
    this.m_masterKeystore = KeystoreFactory.create(config);
  }

  /** Gets the currently configured active key id and metadata */
  @Override
  public CryptoMetaData getActiveMetaData() {
    UUID activeMasterKeyId =
        Objects.requireNonNull(m_config.getActiveMasterKeyId(), "Active master key id is not defined");
    Optional<CryptoMetaData> masterKeyFromKeystore = getMasterKeyFromKeystore(activeMasterKeyId);
    Optional<CryptoMetaData> masterKeyFromConfig = getMasterKeyFromConfig(activeMasterKeyId);
    Optional<CryptoMetaData> masterKeyFromSystemProperty =
        getMasterKeyFromSystemProperty(activeMasterKeyId);
    // Because orElse evaluates its argument first, all three lookups run on every call even when
    // the keystore has the key, so a bad config or property value can log a warning while the
    // keystore copy is returned. Precedence is keystore, then config, then system property.
    CryptoMetaData masterKey = masterKeyFromKeystore.orElse(masterKeyFromConfig.orElse(masterKeyFromSystemProperty.orElse(null)));

    if (masterKey == null) {
      String message = String.format("Master key with id %s not found in key store, config, or in system property.", activeMasterKeyId);
      throw new CryptoRuntimeException(message);
    }

    return masterKey;
  }

  private Optional<CryptoMetaData> getMasterKeyFromKeystore(UUID activeMasterKeyId) {
    try {
      // A keystore that returns null for the id also yields empty, so the config and property
      // sources decide the result.
      return Optional.ofNullable(m_masterKeystore.getKey(activeMasterKeyId));
    // file not found, bad password, etc.
    } catch (IOException | RuntimeException e) {
      return Optional.empty();
    }
  }

  private Optional<CryptoMetaData> getMasterKeyFromConfig(UUID activeMasterKeyId) {
    try {
      byte[] masterEncryptionKeyByes = getMasterKeyDataFromConfig();
      return Optional.ofNullable(constructKey(activeMasterKeyId, masterEncryptionKeyByes));
    // hex decoding error
    } catch (CryptoRuntimeException e) {
      LOGGER.warn("CryptoRuntimeException getting master key from configuration file.", e);
      return Optional.empty();
    // config not found, no such master key, etc.
    } catch (RuntimeException e) {
      return Optional.empty();
    }
  }

  byte[] getMasterKeyDataFromConfig() {
    Optional<String> masterEncryptionKeyHex = m_config.getActiveMasterEncryptionKey();
    // An absent config value becomes null, which constructKey turns into an empty result rather
    // than an error.
    return getHexDataFromString(masterEncryptionKeyHex.orElse(null));
  }

  private Optional<CryptoMetaData> getMasterKeyFromSystemProperty(UUID activeMasterKeyId) {
    try {
      byte[] masterEncryptionKeyByes = getMasterKeyDataFromSystemProperty();
      return Optional.ofNullable(constructKey(activeMasterKeyId, masterEncryptionKeyByes));
    // hex decoding error
    } catch (CryptoRuntimeException e) {
      LOGGER.warn("CryptoRuntimeException getting master key from system property.", e);
      return Optional.empty();
    // system property not found
    } catch (RuntimeException e) {
      return Optional.empty();
    }
  }

  /**
   * Retrieve the system property {@value  MASTER_KEY_PROPERTY_NAME} and return it as a byte array.
   * If we are unable to look up the system property value, then we log a warning and return `null`.
   * A value that cannot be decoded as hex raises a CryptoRuntimeException.
   */
  public static byte[] getMasterKeyDataFromSystemProperty() {
    String masterEncryptionKeyHex = getMasterKeyFromSystemProperty();
    return getHexDataFromString(masterEncryptionKeyHex);
  }

  private static String getMasterKeyFromSystemProperty() {
    try {
      // Returns null when the property is unset; the catch only turns lookup exceptions, such as a
      // security manager denial, into null.
      return System.getProperty(MASTER_KEY_PROPERTY_NAME);
    } catch (SecurityException | NullPointerException | IllegalArgumentException runtimeException) {
      String message = "Encountered exception while attempting to read master key data from system property \"%s\"! Returning null. (This may be okay if master key data is present in a keystore file (jks) or in a config file (yml).";
      LOGGER.warn(String.format(message, MASTER_KEY_PROPERTY_NAME), runtimeException);
      return null;
    }
  }

  private CryptoMetaData constructKey(UUID keyId, byte[] keyData) {
    if (keyId == null) {
      // Master key ID isn't defined, so the master key can't be built.
      return null;
    }

    if (keyData == null) {
      return null;
    }

    // The algorithm always comes from configuration; only the config and property sources build
    // keys here, while the keystore supplies its own metadata.
    return new CryptoMetaData(keyData, m_config.getActiveMasterKeyAlgorithm(), keyId);
  }

  private static byte[] getHexDataFromString(String hexString) {
    if (hexString == null) {
      return null;
    }

    try {
      // Decoding failures of any type are rethrown as CryptoRuntimeException, which the two
      // instance callers log and map to an empty result.
      return Hex.decodeHex(hexString);
    } catch (Exception e) {
      throw new CryptoRuntimeException("Unable to decode hex string.", e);
    }
  }

  @Override
  public CryptoMetaData getMetaData(UUID keyId) throws IOException {
    // Only the active master key id is accepted; a null keyId throws NullPointerException here,
    // and a match resolves exactly as getActiveMetaData does.
    if (!keyId.equals(m_config.getActiveMasterKeyId())) {
      throw new CryptoRuntimeException(
          "Invalid key id for master key. Expected "
              + m_config.getActiveMasterKeyId().toString()
              + ", was "
              + keyId.toString());
    }
    return getActiveMetaData();
  }
}

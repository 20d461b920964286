package com.vallalor.crypto.config;

import com.vallalor.crypto.EncryptionAlgorithm;
import com.vallalor.crypto.keys.KeystoreType;

import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

/**
 * <p>Interface for configuration used by crypto components.</p>
 *
 * <p>Below you can see the list of properties required for valid config:</p>
 * <pre>
 *   crypto.master.active_key_algorithm=                            # String
 *   crypto.master.active_key_id=                                   # UUID
 *   crypto.master.active_key_value=                                # String empty for keystore-based key usage, or key value as Base64
 *   crypto.configuration.active_key_algorithm=                     # String
 *   crypto.configuration.active_key_id=                            # UUID
 *   crypto.configuration.active_key_value=                         # String Base64, as well
 *   service.keystores.dir=                                         # String Absolute Path
 *   service.keystore.password=                                     # String
 *   service.keystore.type=                                         # String
 * </pre>
 */
public interface ICryptoConfig {
  /**
   * These keys name the configuration properties listed above, and each matches one getter.
   */
  String ACTIVE_CONFIGURATION_ENCRYPTION_KEY_ID = "crypto.configuration.active_key_id";
  String ACTIVE_CONFIGURATION_ENCRYPTION_ALGORITHM = "crypto.configuration.active_key_algorithm";
  /**
   * Holds the configuration key in its stored text form, documented as Base64. It is required and
   * must not be blank.
   */
  String ACTIVE_CONFIGURATION_ENCRYPTION_KEY_VALUE = "crypto.configuration.active_key_value";
  String ACTIVE_MASTER_KEY_ID = "crypto.master.active_key_id";
  String ACTIVE_MASTER_KEY_ALGORITHM = "crypto.master.active_key_algorithm";
  /**
   * May be left empty. An empty value surfaces as Optional.empty() from
   * getActiveMasterEncryptionKey and means the keystore-based key is used.
   */
  String ACTIVE_MASTER_ENCRYPTION_KEY_VALUE = "crypto.master.active_key_value";

  /**
   * Expected to hold an absolute directory path, which the builder turns into a Path.
   */
  String SERVICE_KEYSTORES_DIRECTORY = "service.keystores.dir";
  /**
   * May be unset; the builder and KeystoresConfig accept a null password.
   */
  String SERVICE_KEYSTORE_PASSWORD = "service.keystore.password";
  String SERVICE_KEYSTORE_TYPE = "service.keystore.type";

  /**
   * Return ID of the active configuration encryption key.
   *
   * @return UUID The ID of the configuration encryption key
   */
  UUID getActiveConfigurationEncryptionKeyId();

  /**
   * The algorithm used for active configuration encryption.
   *
   * @return algorithm for active configuration encryption
   */
  EncryptionAlgorithm getActiveConfigurationEncryptionAlgorithm();

  /**
   * Return the active configuration encryption key in String format.
   *
   * @return String Encryption key in existing format, as provided originally
   */
  String getActiveConfigurationEncryptionKey();

  /**
   * Return ID of the active master key.
   *
   * @return UUID The ID of the active master key
   */
  UUID getActiveMasterKeyId();

  /**
   * Returns the algorithm used for master key encryption.
   *
   * @return algorithm used for master key encryption
   */
  EncryptionAlgorithm getActiveMasterKeyAlgorithm();

  /**
   * Returns the encrypted form of master key or {@code Optional.empty()} in case no value is provided at configuration.
   *
   * @return Optional.of(encryptedMasterKey) if value is provided via config or {@code Optional.empty()} otherwise
   */
  Optional<String> getActiveMasterEncryptionKey();

  /**
   * Return the path to the Keystore dir.
   *
   * @return Path Path object to the keystore directory.
   */
  Path getKeystoresDirectory();

  /**
   * Return the Keystore password.
   *
   * @return String Keystore password.
   */
  String getKeystorePassword();

  /**
   * Return {@link KeystoreType} type.
   *
   * @return KeystoreType
   */
  KeystoreType getKeystoreType();
}

package com.vallalor.crypto.config;

import com.vallalor.crypto.EncryptionAlgorithm;
import com.vallalor.crypto.keys.KeystoreType;
import com.vallalor.crypto.util.Preconditions;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * This class defines and bundles together the master and configuration key and keystore values. Obtain new
 * instances of this class by using {@link Builder}. Below you can see the list of properties required
 * for valid config:
 * <pre>
 *   crypto.master.active_key_algorithm=AES-GCM-256                 # String
 *   crypto.master.active_key_id=                                   # UUID
 *   crypto.master.active_key_value=                                # String, may be left unset
 *   crypto.configuration.active_key_algorithm=AES-GCM-256          # String
 *   crypto.configuration.active_key_id=                            # UUID
 *   crypto.configuration.active_key_value=         # String
 *   service.keystores.dir=                         # String Absolute Path
 *   service.keystore.password=                     # String
 *   service.keystore.type=                         # String
 * </pre>
 */
public class BaseCryptoConfig implements ICryptoConfig {

  // master
  private EncryptionAlgorithm m_masterKeyAlgo;
  private UUID m_activeMasterKeyId;
  /**
   * Null means no master key value was configured. The builder never stores a blank value here.
   */
  private String m_activeMasterKey;

  // config encryption
  private EncryptionAlgorithm m_encryptionKeyAlgo;
  private UUID m_encryptionKeyId;
  private String m_encryptionKey;

  // keystore
  private Path m_keystoresDir;
  /**
   * The password may be null. Neither the builder nor toString inspects it.
   */
  private String m_keystorePassword;
  private KeystoreType m_keystoreType;

  @Override
  public UUID getActiveConfigurationEncryptionKeyId() {
    return m_encryptionKeyId;
  }

  @Override
  public EncryptionAlgorithm getActiveConfigurationEncryptionAlgorithm() {
    return m_encryptionKeyAlgo;
  }

  @Override
  public String getActiveConfigurationEncryptionKey() {
    return m_encryptionKey;
  }

  @Override
  public UUID getActiveMasterKeyId() {
    return m_activeMasterKeyId;
  }

  @Override
  public Path getKeystoresDirectory() {
    return m_keystoresDir;
  }

  @Override
  public EncryptionAlgorithm getActiveMasterKeyAlgorithm() {
    return m_masterKeyAlgo;
  }

  @Override
  public Optional<String> getActiveMasterEncryptionKey() {
    return Optional.ofNullable(m_activeMasterKey);
  }

  @Override
  public String getKeystorePassword() {
    return m_keystorePassword;
  }

  @Override
  public KeystoreType getKeystoreType() {
    return m_keystoreType;
  }

  @Override
  public String toString() {
    // Key values are reported only as empty or not empty, and the password is left out entirely.
    return "BaseCryptoConfig{" +
           "masterKeyAlgo=" + m_masterKeyAlgo +
           ", activeMasterKeyId=" + m_activeMasterKeyId +
           ", activeMasterKey='" + (m_activeMasterKey == null || m_activeMasterKey.isEmpty() ? "<empty>" : "<not empty>") + '\'' +
           ", encKeyAlgo=" + m_encryptionKeyAlgo +
           ", encKeyId=" + m_encryptionKeyId +
           ", encKey='" + (m_encryptionKey == null || m_encryptionKey.isEmpty() ? "<empty>" : "<not empty>") + '\'' +
           ", keystoresDir=" + m_keystoresDir +
           ", keystoreType=" + m_keystoreType.name() +
           '}';
  }

  /**
   * Builder for instances of {@link BaseCryptoConfig}.
   */
  public static final class Builder {
    /**
     * The builder fills this single instance, and build returns that same object. Setter calls
     * after build therefore change the config already handed out.
     */
    private BaseCryptoConfig m_target = new BaseCryptoConfig();

    /**
     * Set the master key algorithm.
     *
     * @param algorithm master key algorithm.
     *
     * @return Builder
     */
    public Builder withMasterKeyAlgorithm(String algorithm) {
      // The name is upper-cased before the enum lookup, so "aes_gcm_256" matches AES_GCM_256. An
      // unknown name throws IllegalArgumentException.
      m_target.m_masterKeyAlgo =
          EncryptionAlgorithm.valueOf(Objects.requireNonNull(algorithm, "master key algorithm cannot be null")
            .toUpperCase());
      return this;
    }

    /**
     * Set the master key algorithm.
     *
     * @param algorithm master key algorithm.
     *
     * @return Builder
     */
    public Builder withMasterKeyAlgorithm(EncryptionAlgorithm algorithm) {
      m_target.m_masterKeyAlgo = Objects.requireNonNull(algorithm, "master key algorithm cannot be null");
      return this;
    }

    /**
     * Set the master key id.
     *
     * @param id master key id.
     *
     * @return Builder
     */
    public Builder withMasterKeyId(String id) {
      // UUID.fromString throws IllegalArgumentException on malformed text.
      m_target.m_activeMasterKeyId = UUID.fromString(Objects.requireNonNull(id, "master key id cannot be null"));
      return this;
    }

    /**
     * Set the master key id.
     *
     * @param id master key id.
     *
     * @return Builder
     */
    public Builder withMasterKeyId(UUID id) {
      m_target.m_activeMasterKeyId = Objects.requireNonNull(id, "master key id cannot be null");
      return this;
    }

    /**
     * Set the master key. The key may be null, but not blank.
     *
     * @param key master key.
     *
     * @return Builder
     */
    public Builder withMasterKey(String key) {
      // Null passes through unchanged. Any other value is trimmed, and rejected if that leaves it
      // empty.
      if (key != null) {
        key = key.trim();
        Preconditions.checkArgument(!key.isEmpty(),"master key can be null but cannot be blank");
      }
      m_target.m_activeMasterKey = key;
      return this;
    }

    /**
     * Set configuration encryption key algorithm.
     *
     * @param algorithm encryption algorithm.
     *
     * @return Builder
     */
    public Builder withEncryptionKeyAlgorithm(String algorithm) {
      // The name is upper-cased before the enum lookup. An unknown name throws
      // IllegalArgumentException.
      m_target.m_encryptionKeyAlgo =
          EncryptionAlgorithm.valueOf(Objects.requireNonNull(algorithm, "encryption algorithm cannot be null").toUpperCase());
      return this;
    }

    /**
     * Set configuration encryption key algorithm.
     *
     * @param algorithm encryption algorithm.
     *
     * @return Builder
     */
    public Builder withEncryptionKeyAlgorithm(EncryptionAlgorithm algorithm) {
      m_target.m_encryptionKeyAlgo = Objects.requireNonNull(algorithm, "encryption key algorithm cannot be null");
      return this;
    }

    /**
     * Set the encryption key id.
     *
     * @param id encryption key id.
     *
     * @return Builder
     */
    public Builder withEncryptionKeyId(String id) {
      m_target.m_encryptionKeyId = UUID.fromString(Objects.requireNonNull(id, "encryption key id cannot be null"));
      return this;
    }

    /**
     * Set the encryption key id.
     *
     * @param id encryption key id.
     *
     * @return Builder
     */
    public Builder withEncryptionKeyId(UUID id) {
      m_target.m_encryptionKeyId = Objects.requireNonNull(id, "encryption key id cannot be null");
      return this;
    }

    /**
     * Set the encryption key.
     *
     * @param key encryption key.
     *
     * @return Builder
     */
    public Builder withEncryptionKey(String key) {
      // Unlike the master key, this value is required: null and blank are both rejected, and the
      // stored value is trimmed.
      Objects.requireNonNull(key, "encryption key cannot be null");
      Preconditions.checkArgument(!key.trim().isEmpty(), "encryption key cannot be blank");
      m_target.m_encryptionKey = key.trim();
      return this;
    }

    /**
     * Set the keystore directory.
     *
     * @param directory keystore directory.
     *
     * @return Builder
     */
    public Builder withKeystoresDirectory(String directory) {
      m_target.m_keystoresDir = Paths.get(Objects.requireNonNull(directory, "keystore directory cannot be null"));
      return this;
    }

    /**
     * Set the keystore directory.
     *
     * @param directory keystore directory.
     *
     * @return Builder
     */
    public Builder withKeystoresDirectory(Path directory) {
      m_target.m_keystoresDir = Objects.requireNonNull(directory, "keystore directory cannot be null");
      return this;
    }

    /**
     * Set the keystore password.
     *
     * @param keystorePassword keystore password.
     *
     * @return Builder
     */
    public Builder withKeystorePassword(String keystorePassword) {
      // No validation is done here, and null is accepted.
      m_target.m_keystorePassword = keystorePassword;
      return this;
    }

    /**
     * Set the {@link KeystoreType} type.
     *
     * @param keystoreType keystore type.
     *
     * @return Builder
     */
    public Builder withKeystoreType(KeystoreType keystoreType) {
      m_target.m_keystoreType = keystoreType;
      return this;
    }

    /**
     * Builds an instance of the crypto {@link ICryptoConfig}.
     *
     * @return an instance of the crypto {@link BaseCryptoConfig}.
     */
    public ICryptoConfig build() {
      // Validation runs only here and in copyTo. The individual setters do not enforce that
      // required fields are set.
      validate(m_target);
      return m_target;
    }

    /**
     * Validates an instance {@link ICryptoConfig}.
     *
     * @param target an instance of {@link ICryptoConfig} to be validated.
     */
    private void validate(ICryptoConfig target) {
      // All missing fields are collected first, so a single exception names every one of them.
      List<String> errors = new ArrayList<>();
      checkArgument(target.getActiveMasterKeyAlgorithm(), "master key algorithm cannot be null", errors);
      checkArgument(target.getActiveMasterKeyAlgorithm(), "master key algorithm cannot be null", errors);
      checkArgument(target.getActiveMasterKeyId(), "master key id cannot be null", errors);
      // the master key value is not checked, it may be left unset
      checkArgument(target.getActiveConfigurationEncryptionAlgorithm(), "encryption key algorithm cannot be null",
          errors);
      checkArgument(target.getActiveConfigurationEncryptionKeyId(), "encryption key id cannot be null", errors);
      checkArgument(target.getActiveConfigurationEncryptionKey(), "encryption key cannot be null", errors);
      checkArgument(target.getKeystoresDirectory(), "keystores directory cannot be null", errors);
      checkArgument(target.getKeystoreType(), "keystore type cannot be null", errors);

      if (errors.size() > 0) {
        // Produces a header line, then one line per missing field.
        String ls = System.lineSeparator();
        StringBuilder msg = new StringBuilder("Null values not allowed in the crypto configuration")
            .append(ls);
        for (String error: errors) {
          msg.append(error).append(ls);
        }

        throw new IllegalArgumentException(msg.toString());
      }
    }

    /**
     * Records the message only when the argument is null, and never throws. Blank values are not
     * checked here.
     */
    private void checkArgument(Object argument, String message, List<String> errors) {
      if (argument == null) {
        errors.add(message);
      }
    }

    /**
     * Copy values to the passed in object.
     *
     * @param target target {@link BaseCryptoConfig} to copy the values to.
     */
    public void copyTo(BaseCryptoConfig target) {
      // This validates the builder's own target, not the parameter, then copies every field by
      // reference onto the given object.
      validate(m_target);
      target.m_masterKeyAlgo = m_target.m_masterKeyAlgo;
      target.m_activeMasterKeyId = m_target.m_activeMasterKeyId;
      target.m_activeMasterKey = m_target.m_activeMasterKey;
      target.m_encryptionKeyAlgo = m_target.m_encryptionKeyAlgo;
      target.m_encryptionKeyId = m_target.m_encryptionKeyId;
      target.m_encryptionKey = m_target.m_encryptionKey;
      target.m_keystoresDir = m_target.m_keystoresDir;
      target.m_keystorePassword = m_target.m_keystorePassword;
      target.m_keystoreType = m_target.m_keystoreType;
    }
  }
}

package com.vallalor.crypto.config;

import com.vallalor.crypto.keys.KeystoreType;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

/**
 * Keystores configuration.
 *
 */
public class KeystoresConfig {
  private final KeystoreType m_keystoreType;
  private final Path m_keystoreDir;
  private final String m_keystorePassword;

  /**
   * Constructs an instance of keystore configuration.
   *
   * @param keystoreType     keystore type.
   * @param keystoreDir      keystore directory
   * @param keystorePassword keystore password
   */
  public KeystoresConfig(KeystoreType keystoreType, String keystoreDir, String keystorePassword) {
    // Null type or directory throws NullPointerException here, before the path string is parsed.
    this(Objects.requireNonNull(keystoreType), Paths.get(Objects.requireNonNull(keystoreDir)), keystorePassword);
  }

  /**
   * Constructs an instance of keystore configuration.
   *
   * @param keystoreType     keystore type.
   * @param keystoreDir      keystore directory
   * @param keystorePassword keystore password
   */
  public KeystoresConfig(KeystoreType keystoreType, Path keystoreDir, String keystorePassword) {
    this.m_keystoreType = Objects.requireNonNull(keystoreType);
    this.m_keystoreDir = Objects.requireNonNull(keystoreDir);
    // The password is the only field allowed to be null.
    this.m_keystorePassword = keystorePassword;
  }

  /**
   * Constructs the {@link KeystoresConfig} from the {@link ICryptoConfig}.
   *
   * @param config instance of a {@link ICryptoConfig}
   * @return instance of a {@link KeystoresConfig}
   */
  public static KeystoresConfig getConfig(ICryptoConfig config) {
    // Throws NullPointerException if the config has no keystore type or directory.
    return new KeystoresConfig(config.getKeystoreType(), config.getKeystoresDirectory(), config.getKeystorePassword());
  }

  /**
   * Returns the keystore directory path.
   *
   * @return keystore directory path.
   */
  public Path getKeystoreDir() {
    return m_keystoreDir;
  }

  /**
   * Returns the keystore password.
   *
   * @return keystore password.
   */
  public String getKeystorePassword() {
    return m_keystorePassword;
  }

  /**
   * Returns keystore type.
   *
   * @return keystore type.
   */
  public KeystoreType getKeystoreType() {
    return m_keystoreType;
  }
}

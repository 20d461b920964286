/*
 * Stores and reads secret keys in a password-protected Java KeyStore file kept in the configured
 * directory. Each key becomes a secret-key entry whose alias joins its UUID and algorithm with a
 * colon, and lookups scan the aliases to rebuild CryptoMetaData. Every read or save reloads the
 * whole file through KeystoreUtility, and a save writes the whole store back. The file must exist
 * before saveKey or getKey, so createKeystoreIfNeeded or forceCreatingKeystore has to run first.
 */
package com.vallalor.crypto.keys;

import com.vallalor.crypto.EncryptionAlgorithm;
import com.vallalor.crypto.cipher.Algorithm;
import com.vallalor.crypto.config.KeystoresConfig;
import com.vallalor.crypto.exception.CryptoRuntimeException;
import com.vallalor.crypto.util.KeystoreUtility;
import com.vallalor.crypto.util.Preconditions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keystore wrapper
 * =================
 * <p>
 * Facilitates the in/out of the keystore.
 */

public class Keystore implements IKeystore {
  /**
   * MessageFormat pattern for entry aliases: argument 0 is the key UUID and argument 1 the
   * algorithm text; getKey splits on the colon to undo it.
   */
  public static final String KEY_ALIAS_FORMAT = "{0}:{1}";
  public static final String TOKS_MASTER_KEYSTORE_NAME = "tableauserver.tks";
  private static final Logger S_LOGGER = LoggerFactory.getLogger(Keystore.class);
  private static final char[] EMPTY_CHAR_ARRAY = new char[0];

  protected final Path m_keystoresDir;
  protected final Path m_keystorePath;

  /**
   * One password guards both the store file and each entry in it.
   */
  private final char[] m_password;
  private KeystoreType m_keystoreType;

  /**
   * Returns the keystore file name given its type passed in argument.
   */
  public static String getKeystoreFileName(KeystoreType keystoreType) {
    Preconditions.checkArgument(keystoreType != null, "keystore type cannot be null");
    switch (keystoreType) {
      case JCEKS:
        return "tableauserver.jks";
      case BCFKS:
        return "tableauserver.bcfks";
      default:
        return null;
    }
  }

  public Keystore(KeystoresConfig config) throws IOException {
    m_keystoresDir = config.getKeystoreDir();
    m_keystorePath = Paths.get(m_keystoresDir.toString(), getKeystoreFileName(KeystoreType.defaultForCurrentFipsMode()));
    final String keystorePassword = config.getKeystorePassword();
    // A null configured password becomes an empty char array, so the KeyStore calls always get a
    // non-null password.
    m_password = null == keystorePassword ? EMPTY_CHAR_ARRAY : keystorePassword.toCharArray();
    m_keystoreType = config.getKeystoreType();
  }

  /** Checks if the keystore exists */
  @Override
  public boolean keystoreExists() {
    return Files.exists(m_keystorePath);
  }

  /**
   * Creates and overwrites any keystore file. All the data previously in the file will be destroyed.
   *
   * @param overwrite When true, it will overwrite an existing keystore, otherwise it only creates a new one. Use with
   *     caution
   */
  @Override
  public void forceCreatingKeystore(boolean overwrite) throws IOException {
    KeystoreUtility.forceCreatingKeystore(m_keystoreType, m_keystorePath, m_password, overwrite);
  }

  /** Creates the keystore for later use, if one does not already exist. */
  @Override
  public void createKeystoreIfNeeded() throws IOException {
    KeystoreUtility.loadKeystore(m_keystoreType, m_keystorePath, m_password, true);
  }

  /**
   * Saves the passed CryptoMetaData object into its protected keystore file.
   *
   * @param newKey CryptoMetaData to save.
   */
  @Override
  public void saveKey(CryptoMetaData newKey) throws IOException {
    Preconditions.checkArgument(newKey != null, "newKey argument is null");
    Preconditions.checkArgument(keystoreExists(),
        "keystore doesn't exist, create one first. Looked at location '" + m_keystorePath);

    KeyStore keystore = KeystoreUtility.loadKeystore(m_keystoreType, m_keystorePath, m_password);
    UUID keyId = newKey.getKeyId();
    // Duplicates are checked by UUID alone, so a second key with the same id but another algorithm
    // is still rejected.
    if (getKey(keyId, keystore) != null) {
      throw new IllegalStateException("Key already exists with id " + keyId.toString());
    }

    EncryptionAlgorithm encryptionAlgorithm = newKey.getEncryptionAlgorithm();
    Algorithm algorithm = encryptionAlgorithm.getAlgorithm();
    // The entry is built from the raw bytes with the algorithm's name as the key algorithm; offset
    // 0 and the full length cover the whole array.
    SecretKey key = new SecretKeySpec(newKey.getKey(), 0, newKey.getKey().length, algorithm.toString());
    KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(key);
    KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection(m_password);
    // Both arguments are already strings, so MessageFormat inserts them unchanged, giving
    // '<uuid>:<algorithm>'.
    String alias = MessageFormat.format(KEY_ALIAS_FORMAT, keyId.toString(), encryptionAlgorithm.toString());

    try {
      // This only changes the in-memory KeyStore; nothing reaches the file until saveKeystore runs
      // below.
      keystore.setEntry(alias, entry, protectionParameter);
      S_LOGGER.info("Put key '" + alias + "' into keystore");
    } catch (KeyStoreException e) {
      throw new CryptoRuntimeException("Unable to put the key '" + alias + "' in the keystore.", e);
    }

    // Saving the keystore
    KeystoreUtility.saveKeystore(keystore, m_keystorePath, m_password);
  }

  /**
   * Retrieves existing keys from the keystore maintained by this class.
   *
   * @param keyId ID for the key to return.
   */
  @Override
  public CryptoMetaData getKey(UUID keyId) throws IOException {
    Preconditions.checkArgument(keyId != null, "keyId is null");
    Preconditions.checkArgument(keystoreExists(),
        "keystore doesn't exist, create one first. Looked at location '" + m_keystorePath);

    KeyStore keystore = KeystoreUtility.loadKeystore(m_keystoreType, m_keystorePath, m_password);

    return getKey(keyId, keystore);
  }

  /**
   * Scans the aliases in order and returns the first whose UUID part equals keyId, or null when
   * none does. Each alias is parsed before the comparison, so every alias in the store must have
   * the form id:algorithm, or UUID.fromString, valueOf or the array index throws.
   */
  CryptoMetaData getKey(UUID keyId, KeyStore keystore) throws IOException {
    Enumeration<String> aliases = null;
    try {
      aliases = keystore.aliases();
    } catch (KeyStoreException e) {
      throw new CryptoRuntimeException("Encountered a problem reading the keystore for id " + keyId.toString(), e);
    }

    while (aliases.hasMoreElements()) {
      String alias = aliases.nextElement();
      String[] parts = alias.split(":");
      UUID idpart = UUID.fromString(parts[0]);
      // Upper-casing lets the lookup succeed when the alias text differs from the enum constant
      // name only in case.
      EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.valueOf(parts[1].toUpperCase());
      if (idpart.equals(keyId)) {
        try {
          KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keystore.getEntry(alias,
              new KeyStore.PasswordProtection(m_password));
          // getEncoded gives back the raw key bytes, so the returned metadata carries the bytes
          // that saveKey stored.
          return new CryptoMetaData(entry.getSecretKey().getEncoded(), encryptionAlgorithm, keyId);
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e) {
          throw new CryptoRuntimeException("Unable to read keystore entry " + alias + " from keystore", e);
        }
      }
    }
    // Callers get null rather than an exception when no entry has this id; saveKey relies on that
    // for its duplicate check.
    return null;
  }

  public void createDirectory(String directoryPathName) throws IOException {
    Preconditions.checkArgument(directoryPathName != null && !directoryPathName.isEmpty(), "Directory path name is required");
    Path directory = Paths.get(directoryPathName);

    // An existing directory is left alone; otherwise Files.createDirectories also makes any
    // missing parent directories.
    if (Files.exists(directory)) {
      return;
    }

    S_LOGGER.info("Creating directory {}", directory);
    Files.createDirectories(directory);
  }
}

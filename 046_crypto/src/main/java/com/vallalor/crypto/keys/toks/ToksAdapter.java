package com.vallalor.crypto.keys.toks;

import com.vallalor.crypto.exception.CryptoRuntimeException;

import java.nio.CharBuffer;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides methods that can be used to provide some level of interoperability between an
 * existing Master Keystore and a related TOKS keystore, 'tableauserver.tks' placed as a sibling to
 * the Master Keystore path. Most methods in this class are designed to fail gracefully. That is, this
 * adapter is designed to be best effort: failures are logged and do not disrupt handling of the
 * Master Keystore.
 */
public final class ToksAdapter {

  private static final Logger LOGGER = LoggerFactory.getLogger(ToksAdapter.class);

  private ToksAdapter() {}

  /**
   * Creates an empty TOKS store in the directory containing the provided Master Keystore path,
   * replacing any existing one.
   *
   * @param keyStorePath path to the Master Keystore.
   */
  public static void createEmptyToksFromKeystorePath(Path keyStorePath) {
    // Any failure, including a Throwable, is only logged. Callers continue without a TOKS file.
    try {
      new Toks().createOrReplaceKeystoreFile(deriveToksPathFromKeyStorePath(keyStorePath));
    } catch (Throwable t) {
      LOGGER.warn(
          "Unable to create empty TOKS from keystore path. TOKS store may not be available.", t);
    }
  }

  /**
   * Updates a TOKS store to reflect current state of Master Keystore, if necessary.
   */
  public static void updateToksFromKeyStore(
      KeyStore masterKeyStore, final char[] password, Path masterKeyStorePath) {
    try {
      // The same password opens the master keystore entries and encrypts the TOKS entries, so the
      // two stay tied to one password.
      final Map<String, byte[]> masterKeyStoreContents =
          getMasterKeyStoreContents(masterKeyStore, password);
      final Map<String, byte[]> toksContents =
          getToksContents(loadToksFromKeystorePath(masterKeyStorePath), password);

      // The file is rewritten only when the contents differ. Each rewrite re-encrypts every entry
      // with a fresh IV, so an unchanged store keeps its file bytes.
      if (!areContentsEqual(masterKeyStoreContents, toksContents)) {
        copyKeyStoreContentsToNewToks(masterKeyStoreContents, password)
            .createOrReplaceKeystoreFile(deriveToksPathFromKeyStorePath(masterKeyStorePath));
      }
      LOGGER.info("Updated TOKS store {}", deriveToksPathFromKeyStorePath(masterKeyStorePath));
    } catch (Throwable t) {
      LOGGER.warn("Unable to update TOKS from master keystore. TOKS store may not be available.", t);
    }
  }

  /**
   * Check if contents of TOKS and Master Store are identical. Return false on any error.
   *
   * @return true if contents identical.
   */
  static boolean isToksIdenticalToKeyStore(
      KeyStore masterKeyStore, final char[] password, Path masterKeyStorePath) {
    // A missing TOKS file yields an empty map, so this is true only when the master keystore is
    // also empty.
    try {
      return areContentsEqual(
          getMasterKeyStoreContents(masterKeyStore, password),
          getToksContents(loadToksFromKeystorePath(masterKeyStorePath), password));
    } catch (Throwable t) {
      LOGGER.warn("Exception while attempting to compare contents of master keystore and TOKS. ", t);
      return false;
    }
  }

  /**
   * Derives the location where a TOKS store would be found from the Master Keystore path.
   */
  private static Path deriveToksPathFromKeyStorePath(Path masterKeyStorePath) {
    // The TOKS file lives in the same directory as the keystore, with a fixed file name.
    return masterKeyStorePath.resolveSibling("tableauserver.tks");
  }

  /**
   * Return a Toks object loaded from a TOKS file derived from the provided Path representing the
   * Master Key Store path, or null if no such file exists.
   */
  private static Toks loadToksFromKeystorePath(Path masterKeyStorePath) {
    final Path toksPath = deriveToksPathFromKeyStorePath(masterKeyStorePath);

    // The load result is ignored. A file with a bad line therefore gives an empty Toks, and one
    // without a header or footer throws, which the callers catch.
    if (toksPath.toFile().exists()) {
      final Toks toks = new Toks();
      toks.loadKeystoreFile(toksPath);
      return toks;
    }
    return null;
  }

  /**
   * Compares contents of the two provided Maps, comparing values with Arrays.equals(). Master
   * Keystore aliases are lower-cased before lookup in the TOKS contents.
   *
   * @param masterKeyStoreContents Map of aliases to key data of the Master Keystore.
   * @param toksContents Map of aliases to key data of a TOKS store.
   * @return true if equal, false otherwise.
   */
  private static boolean areContentsEqual(
      Map<String, byte[]> masterKeyStoreContents, Map<String, byte[]> toksContents) {
    // Sizes are compared first, so extra TOKS aliases cannot be hidden by allMatch. Example: 2
    // master entries against 3 TOKS entries returns false.
    if (masterKeyStoreContents.size() != toksContents.size()) {
      return false;
    }

    return masterKeyStoreContents.entrySet().stream()
        .allMatch(
            masterKeystoreEntry ->
                Arrays.equals(
                    masterKeystoreEntry.getValue(),
                    toksContents.get(masterKeystoreEntry.getKey().toLowerCase())));
  }

  /**
   * Returns a map of the key aliases of the passed Toks object to byte arrays containing their
   * contents.
   *
   * @param toks Toks object with contents to be read.
   * @param password password to open TOKS contents.
   * @return Map with string key and byte-array values.
   */
  private static Map<String, byte[]> getToksContents(Toks toks, char[] password) {
    final Map<String, byte[]> toksContents = new HashMap<>();

    if (toks != null) {
      // Entries are decrypted with the keystore password, so any entry that fails to decrypt
      // throws and aborts the whole comparison.
      final CharBuffer passwordSequence = CharBuffer.wrap(password);
      toks.aliases()
          .forEachRemaining(s -> toksContents.put(s, toks.getEntry(s, passwordSequence)));
    }
    return toksContents;
  }

  /**
   * Return a Map of aliases to byte arrays containing Master Keys which have been saved to a
   * provided Java KeyStore, opened using a provided password.
   *
   * @param masterKeyStore a Java KeyStore containing a master key.
   * @param password password to open KeyStore.
   * @return map with alias keys and key data values.
   */
  private static Map<String, byte[]> getMasterKeyStoreContents(
      KeyStore masterKeyStore, final char[] password) {
    final Map<String, byte[]> masterKeyStoreContents = new HashMap<>();

    try {
      // Every alias must be a secret key entry. Any other kind, such as a private key, makes the
      // cast throw ClassCastException, which the public callers catch as Throwable.
      Collections.list(masterKeyStore.aliases())
          .forEach(
              alias ->
                  masterKeyStoreContents.put(
                      alias, getMasterKeyStoreKey(masterKeyStore, alias, password)));
      return masterKeyStoreContents;
    } catch (KeyStoreException e) {
      throw new CryptoRuntimeException("Exception while getting contents of master keystore", e);
    }
  }

  private static byte[] getMasterKeyStoreKey(
      KeyStore masterKeyStore, final String alias, final char[] password) {
    final KeyStore.ProtectionParameter keystorePasswordParameter =
        new KeyStore.PasswordProtection(password);
    try {
      return ((KeyStore.SecretKeyEntry)
              masterKeyStore.getEntry(alias, keystorePasswordParameter))
          .getSecretKey()
          .getEncoded();
    } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException e) {
      throw new CryptoRuntimeException("Exception while reading key from master keystore", e);
    }
  }

  /**
   * Creates and returns a new Toks object, containing the contents of the provided map, encrypted with
   * the provided password.
   *
   * @param masterKeyStoreContents Map with string key to byte array contents pairs.
   * @param password password to use to encrypt resulting TOKS store content.
   * @return Toks object contain copied contents of the provided map, encrypted with the provided password.
   */
  private static Toks copyKeyStoreContentsToNewToks(
      Map<String, byte[]> masterKeyStoreContents, final char[] password) {
    final Toks toks = new Toks();
    CharBuffer passwordSequence = CharBuffer.wrap(password);
    // Aliases differing only in case collapse into one lower-cased TOKS entry.
    for (Map.Entry<String, byte[]> masterKeyStoreEntry : masterKeyStoreContents.entrySet()) {
      toks.setEntry(masterKeyStoreEntry.getKey(), masterKeyStoreEntry.getValue(), passwordSequence);
    }
    return toks;
  }
}

/*
 * Loads key stores from files and computes SHA-256 thumbprints of certificates for the HTTPS
 * server. computeCertificateThumbprint chains the three steps: getKeyStore, then the alias lookup,
 * then thumbprint. Every failure in that chain surfaces as an IllegalStateException with the file
 * path in its message. The class also writes text to a file that is removed when the JVM exits.
 */
package com.vallalor.loom.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.HexFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Key stores and certificate thumbprints for the HTTPS server. */
public final class CertificateUtils {
  private static final Logger logger = LoggerFactory.getLogger(CertificateUtils.class);

  private CertificateUtils() {}

  /** The SHA-256 digest of the certificate's encoded form, in upper-case hex. */
  public static String thumbprint(Certificate certificate) {
    try {
      // The 32-byte digest becomes 64 upper-case hex characters.
      return HexFormat.of()
          .withUpperCase()
          .formatHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()));
    } catch (Exception e) {
      // A failure to encode the certificate and a missing digest algorithm both end up in this one
      // exception.
      throw new IllegalStateException("Unable to compute the certificate thumbprint", e);
    }
  }

  /** The thumbprint of the certificate under the alias in the key store file. */
  public static String computeCertificateThumbprint(
      String keyStoreFilePath, String keyAlias, String keyStorePassword) {
    KeyStore keyStore = getKeyStore(keyStoreFilePath, keyStorePassword);
    try {
      // A null key store (no path was given) and an unknown alias both lead to the same "No
      // certificate" error below.
      Certificate certificate = keyStore == null ? null : keyStore.getCertificate(keyAlias);
      if (certificate == null) {
        throw new IllegalStateException(
            "No certificate '" + keyAlias + "' in key store " + keyStoreFilePath);
      }
      return thumbprint(certificate);
    } catch (java.security.KeyStoreException e) {
      // getCertificate throws KeyStoreException when the key store has not been loaded.
      throw new IllegalStateException("Unable to read key store " + keyStoreFilePath, e);
    }
  }

  /** Loads the key store file (type found from its content); null when no path is given. */
  public static KeyStore getKeyStore(String keyStoreFilePath, String password) {
    if (keyStoreFilePath == null || keyStoreFilePath.isEmpty()) {
      return null;
    }
    try {
      // KeyStore.getInstance(File, char[]) finds the key store type from the file's content; a
      // null password is passed as an empty array.
      return KeyStore.getInstance(
          new File(keyStoreFilePath), password == null ? new char[0] : password.toCharArray());
    } catch (Exception e) {
      throw new IllegalStateException("Unable to load key store " + keyStoreFilePath, e);
    }
  }

  /** Writes the text to the file at the path; false when no path is given or it cannot be written. */
  public static boolean writeStringToTempFile(String content, String filePath) {
    if (filePath == null || filePath.isEmpty()) {
      return false;
    }
    try {
      Path path = Paths.get(filePath);
      // An existing file at the path is overwritten.
      Files.writeString(path, content, StandardCharsets.UTF_8);
      // Removal is registered only for the JVM's normal exit, and only once the write has
      // succeeded.
      path.toFile().deleteOnExit();
      return true;
    } catch (IOException e) {
      logger.warn("Unable to write {}: {}", filePath, e.getMessage());
      return false;
    }
  }
}

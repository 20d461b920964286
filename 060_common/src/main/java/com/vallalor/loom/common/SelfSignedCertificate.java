/*
 * generate builds everything in one step: a fresh RSA key pair, a certificate for CN=localhost
 * whose issuer is its own subject and that its own private key signs, and a random password. It
 * returns null on any failure, so callers must check. The instance then serves the certificate,
 * its thumbprint and the alias. writeJksKeyStoreToTempFile packs the key and certificate into a
 * temporary key store under that password, for an HTTPS server to load.
 */
package com.vallalor.loom.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HexFormat;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A key pair and a certificate for localhost signed by its own key, with a random key store
 * password, for serving HTTPS on loopback when no key store is given.
 */
public class SelfSignedCertificate {
  private static final Logger logger = LoggerFactory.getLogger(SelfSignedCertificate.class);
  static final String KEY_ALIAS = "localhost";
  static final long VALIDITY_DAYS = 365;

  private final KeyPair keyPair;
  private final X509Certificate certificate;
  private final String password;

  private SelfSignedCertificate(KeyPair keyPair, X509Certificate certificate, String password) {
    this.keyPair = keyPair;
    this.certificate = certificate;
    this.password = password;
  }

  /** An RSA key of the given size and its certificate; null when generation fails. */
  public static SelfSignedCertificate generate(int keyStrength) {
    try {
      // One SecureRandom feeds the key generation, the serial number and the password.
      SecureRandom random = new SecureRandom();
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(keyStrength, random);
      KeyPair keyPair = generator.generateKeyPair();
      X500Name subject = new X500Name("CN=localhost");
      long now = System.currentTimeMillis();
      // Validity starts a day before now, so a peer whose clock runs up to a day behind still
      // accepts it, and ends VALIDITY_DAYS after now. The serial is 64 random bits, a non-negative
      // number below 2^64.
      X509Certificate certificate =
          new JcaX509CertificateConverter()
              .getCertificate(
                  new JcaX509v3CertificateBuilder(
                          subject,
                          new BigInteger(64, random),
                          new Date(now - TimeUnit.DAYS.toMillis(1)),
                          new Date(now + TimeUnit.DAYS.toMillis(VALIDITY_DAYS)),
                          subject,
                          keyPair.getPublic())
                      .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
      // Twenty-four random bytes give a 48-character hex password, and each generate call makes a
      // new one.
      byte[] passwordBytes = new byte[24];
      random.nextBytes(passwordBytes);
      return new SelfSignedCertificate(keyPair, certificate, HexFormat.of().formatHex(passwordBytes));
    } catch (Exception e) {
      logger.error("Unable to generate a self-signed certificate", e);
      return null;
    }
  }

  public String getPassword() {
    return password;
  }

  public String getKeyAlias() {
    return KEY_ALIAS;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  public String getCertificateThumbprint() {
    // CertificateUtils computes it from the certificate on every call.
    return CertificateUtils.thumbprint(certificate);
  }

  /**
   * Writes a JKS key store holding the key and certificate (key and store under the password) to a
   * new temp file deleted on exit; returns its path, or null when it cannot be written.
   */
  public String writeJksKeyStoreToTempFile(String prefix) {
    try {
      KeyStore keyStore = KeyStore.getInstance("JKS");
      // Loading with null gives an empty store; a key store must be loaded before entries can be
      // set.
      keyStore.load(null, null);
      keyStore.setKeyEntry(
          KEY_ALIAS, keyPair.getPrivate(), password.toCharArray(), new X509Certificate[] {certificate});
      // Each call makes a new file with a unique name, and deleteOnExit removes it only when the
      // JVM exits normally.
      File file = File.createTempFile(prefix, ".jks");
      file.deleteOnExit();
      try (OutputStream out = new FileOutputStream(file)) {
        keyStore.store(out, password.toCharArray());
      }
      return file.getAbsolutePath();
    } catch (Exception e) {
      logger.error("Unable to write the key store", e);
      return null;
    }
  }
}

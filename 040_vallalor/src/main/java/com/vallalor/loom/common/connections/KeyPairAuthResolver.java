package com.vallalor.loom.common.connections;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Key-pair authentication: a connection with "authentication" = "auth-keypair" names a private key
 * file, encrypted (PKCS#8) with the passphrase it also carries. The data engine takes the key
 * itself, so the file is read, decrypted, and the unencrypted key (PEM) is put in the attributes.
 */
public class KeyPairAuthResolver {
  static final String AUTHENTICATION = "authentication";
  static final String KEY_PAIR = "auth-keypair";
  static final String PRIVATE_KEY_FILE = "private-key-file";
  static final String PRIVATE_KEY_PASSPHRASE = "private-key-file-pwd";
  static final String PRIVATE_KEY = "private-key";
  private static final String ENCRYPTED_HEADER = "-----BEGIN ENCRYPTED PRIVATE KEY-----";

  public void updateConnectionAttrsForKeyPairAuth(Map<String, String> connectionAttributes) {
    if (connectionAttributes == null || !KEY_PAIR.equals(connectionAttributes.get(AUTHENTICATION))) {
      return;
    }
    String file = connectionAttributes.get(PRIVATE_KEY_FILE);
    String passphrase = connectionAttributes.get(PRIVATE_KEY_PASSPHRASE);
    if (file == null || file.isEmpty() || passphrase == null || passphrase.isEmpty()) {
      return;
    }
    try {
      String pem = Files.readString(Paths.get(file), StandardCharsets.US_ASCII);
      if (!pem.contains(ENCRYPTED_HEADER)) {
        return;
      }
      String body = pem.substring(pem.indexOf(ENCRYPTED_HEADER) + ENCRYPTED_HEADER.length(),
          pem.indexOf("-----END ENCRYPTED PRIVATE KEY-----")).replaceAll("\\s", "");
      EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(Base64.getMimeDecoder().decode(body));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(info.getAlgName());
      Cipher cipher = Cipher.getInstance(info.getAlgName());
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new PBEKeySpec(passphrase.toCharArray())),
          info.getAlgParameters());
      PKCS8EncodedKeySpec key = info.getKeySpec(cipher);
      connectionAttributes.put(PRIVATE_KEY, "-----BEGIN PRIVATE KEY-----\n"
          + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(key.getEncoded())
          + "\n-----END PRIVATE KEY-----\n");
      connectionAttributes.remove(PRIVATE_KEY_PASSPHRASE);
    } catch (IOException | GeneralSecurityException | RuntimeException e) {
      throw new IllegalArgumentException("The private key file " + file + " could not be decrypted", e);
    }
  }
}

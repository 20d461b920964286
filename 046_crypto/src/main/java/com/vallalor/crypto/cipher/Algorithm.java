package com.vallalor.crypto.cipher;

/**
 * Cipher algorithms supported by com.vallalor.crypto.cipher.AbstractCipher
 *
 */
public enum  Algorithm {
  /**
   * The name is used verbatim as the JCE algorithm in both the transformation string and
   * SecretKeySpec.
   */
  AES
}

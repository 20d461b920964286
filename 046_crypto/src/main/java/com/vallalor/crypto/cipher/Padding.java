package com.vallalor.crypto.cipher;

/**
 * Padding types supported by com.vallalor.crypto.cipher.AbstractCipher
 *
 */
public enum Padding {
  /**
   * Names are used verbatim in the JCE transformation string.
   */
  PKCS5Padding,
  NoPadding
}

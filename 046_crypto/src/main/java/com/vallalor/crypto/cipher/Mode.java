package com.vallalor.crypto.cipher;

/**
 * Cipher block modes supported by com.vallalor.crypto.cipher.AbstractCipher
 *
 */
public enum Mode {
  /**
   * Names are used verbatim in the JCE transformation string.
   */
  CBC,
  GCM
}

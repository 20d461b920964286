package com.vallalor.crypto.keys;

import com.vallalor.crypto.util.KeystoreHelper;

/**
 * Keystore Type
 * =================
 * <p>
 * Represents the type of keystore used. Currently supported:
 * JCEKS (default when FIPS is inactive)
 * BCFKS (default when FIPS is active)
 */
public enum KeystoreType {
  /**
   * The "Java Cryptography Extension Keystore" keystore type.
   */
  JCEKS,

  /**
   * The "BouncyCastle Keystore" keystore type, FIPS compatible.
   */
  BCFKS;

  /**
   * FIPS mode as reported by KeystoreHelper selects BCFKS; otherwise the result is JCEKS.
   */
  public static KeystoreType defaultForCurrentFipsMode() {
    if (KeystoreHelper.isFipsEnabled()) {
      return BCFKS;
    }
    return JCEKS;
  }

  /**
   * Given a string, try converting it into a KeystoreType, otherwise falling back to JCEKS
   */
  public static KeystoreType fromString(String type) {
    // valueOf is case-sensitive and throws on null or unknown names. Any such input quietly falls
    // back to JCEKS, even in FIPS mode.
    try {
      return KeystoreType.valueOf(type);
    } catch (Exception ignored) {
    }
    return KeystoreType.JCEKS;
  }
}

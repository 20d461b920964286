/*
 * Holds one secret key's raw bytes with its encryption algorithm and UUID, the unit that key
 * generators create and the keystore saves and returns; all three parts are required and fixed
 * once built.
 */
package com.vallalor.crypto.keys;

import com.vallalor.crypto.EncryptionAlgorithm;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

/** Value object (POJO) class that is stored in the keystore */
public class CryptoMetaData {
  private final byte[] m_key;
  private final EncryptionAlgorithm m_encryptionAlgorithm;
  private final UUID m_keyId;

  public CryptoMetaData(byte[] key, EncryptionAlgorithm encryptionAlgorithm, UUID id) {
    m_key = Objects.requireNonNull(key, "key is required");
    m_encryptionAlgorithm = Objects.requireNonNull(encryptionAlgorithm, "encryption algorithm is required");
    m_keyId = Objects.requireNonNull(id, "id is required");
  }

  public byte[] getKey() {
    return m_key;
  }

  public EncryptionAlgorithm getEncryptionAlgorithm() {
    return m_encryptionAlgorithm;
  }

  public UUID getKeyId() {
    return m_keyId;
  }

  @Override
  public int hashCode() {
    // Arrays.deepHashCode hashes the byte array by content, matching the Arrays.equals check in
    // equals, so two instances with equal key bytes, algorithm name and id hash alike.
    return Arrays.deepHashCode(new Object[] {m_key, m_encryptionAlgorithm.name(), m_keyId.toString()});
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }

    if (other == this) {
      return true;
    }

    if (other.getClass() != getClass()) {
      return false;
    }

    CryptoMetaData rhs = (CryptoMetaData) other;

    return Arrays.equals(m_key, rhs.m_key)
        && Objects.equals(m_encryptionAlgorithm.name(), rhs.m_encryptionAlgorithm.name())
        && Objects.equals(m_keyId.toString(), rhs.m_keyId.toString());
  }

  @Override
  public String toString() {
    // Only the key length is printed, so logging an instance does not write the key bytes.
    return "CryptoMetaData"
        + "{key.length="
        + m_key.length
        + ", m_keyId="
        + m_keyId
        + ", algorithm="
        + m_encryptionAlgorithm
        + "}";
  }
}

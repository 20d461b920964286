package com.vallalor.crypto.cipher;

import com.vallalor.crypto.EncryptionAlgorithm;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Maps an encryption algorithm with a AbstractCipher object that can be used to perform encryption and decryption
 * operations. Currently this just uses static mapping with {@link com.vallalor.crypto.EncryptionAlgorithm EncryptionAlgorithm},
 * taking the encryption algorithm at face value.
 *
 */
public class CipherManager {
  public static final Charset ENCODING = StandardCharsets.UTF_8;
  /**
   * One shared cipher instance is returned for every GCM algorithm.
   */
  private final AesGcmCipher m_aesGcmCipher;

  /**
   * Construct a new instance of cipher manager with a given cipher to return.
   * @param aesGcmCipher aes cipher.
   */
  public CipherManager(AesGcmCipher aesGcmCipher) {
    m_aesGcmCipher = aesGcmCipher;
  }

  /**
   * Returns the AbstractCipher associated with the given the given EncryptionAlgorithm.
   * @param algorithm - Encryption algorithm to map against.
   * @return AbstractCipher - Cipher that may be used for encryption / decryption operations.
   */
  public AbstractCipher getCipher(EncryptionAlgorithm algorithm) {
      // Both GCM values map to the same cipher. The key's own length decides the AES strength,
      // since the cipher accepts 128, 192 and 256 bits whichever constant was passed. Other values
      // throw IllegalArgumentException. A null algorithm throws NullPointerException from the
      // switch.
      switch (algorithm) {
        case AES_GCM_128:
          // Fall through
        case AES_GCM_256:
          return m_aesGcmCipher;
        default:
          throw new IllegalArgumentException(String.format("Invalid EncryptionAlgorithm: %s", algorithm));
      }

  }
}

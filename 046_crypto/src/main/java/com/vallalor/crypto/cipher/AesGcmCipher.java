/*
 * Sets up the shared encrypt and decrypt flow for AES in GCM mode without padding. Each message
 * starts with a random 16-byte initialization vector. The base parameter spec is replaced with a
 * GCM spec, and keys are limited to 128, 192 or 256 bits.
 */
package com.vallalor.crypto.cipher;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.spec.GCMParameterSpec;

/**
 * AES/GCM cipher with no padding.
 *
 */
public class AesGcmCipher extends AbstractCipher {
  /**
   * The base class takes this in bits and divides by 8, so each message starts with 16 vector
   * bytes.
   */
  private static final int INITIALIZATION_VECTOR_SIZE = 128;
  /**
   * GCM appends this tag to the ciphertext, so the encrypted output is 16 bytes longer than the
   * plaintext.
   */
  private static final int AUTHENTICATION_TAG_SIZE = 128;
  /**
   * The base class checks this set against key.length * 8, so a 32-byte key (256 bits) passes and
   * a 20-byte key (160 bits) is rejected.
   */
  private static final Set<Integer> SUPPORTED_KEY_SIZES = Collections.unmodifiableSet(new HashSet<>(
      Arrays.asList(128, 192, 256)));

  /**
   * Constructs a new instance of AesGcmCipher (algorithm: AES, mode: GCM, initialization vector size: 128).
   */
  public AesGcmCipher() {
    super(Algorithm.AES, Mode.GCM, Padding.NoPadding, INITIALIZATION_VECTOR_SIZE);
  }

  @Override
  protected AlgorithmParameterSpec getParameterSpec(byte[] initializationVector) {
    return new GCMParameterSpec(AUTHENTICATION_TAG_SIZE, initializationVector);
  }

  @Override
  protected Set<Integer> getSupportedKeySizes() {
    return SUPPORTED_KEY_SIZES;
  }
}

package com.vallalor.crypto.cipher;

import com.vallalor.crypto.exception.CryptoRuntimeException;
import com.vallalor.crypto.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides encryption and decryption operations for byte arrays using (mostly) symmetric cipher algorithms.
 * {@link Cipher Cipher} methods are unsafe to call directly as they do not explicitly protect against the following failure scenarios:

 * <ul>
 *     <li>We generate an insecure cipher by not selecting (or providing support for) a secure algorithm in our cipher.</li>
 *     <li>We allow an unsupported or insecure key length or initialization vector length.</li>
 * </ul>
 * This class allows us to use a common interface to perform cryptographic operations while safeguarding against the
 * above failure scenarios.
 *
 */
public abstract class AbstractCipher {
  /**
   * Cipher parameters are fixed at construction; encrypt and decrypt carry no state between calls
   * except the shared random source.
   */
  private static final Logger S_LOGGER = LoggerFactory.getLogger(AbstractCipher.class);
  private Algorithm m_algorithm;
  private Mode m_mode;
  private Padding m_padding;
  private int m_initializationVectorNumBytes;
  private SecureRandom m_secureRandom;
  private Set<Integer> m_supportedKeySizes;
  /**
   * Constructs a cipher object for a given algorithm and mode.
   * @param algorithm Cipher algorithm (e.g. AES)
   * @param mode Cipher mode (e.g. GCM)
   * @param padding Padding type (e.g. NoPadding or PKCS5Padding)
   * @param initializationVectorNumBits Initialization vector size in bits. Restrictions depend on the cipher mode.
   *                                   For more information, see documentation of {@link Cipher Cipher}.
   */
  public AbstractCipher(Algorithm algorithm, Mode mode, Padding padding, int initializationVectorNumBits) {
    // The size is checked before any field is set, so a bad size fails before a random source is
    // created. Zero is accepted.
    checkInitializationVectorSize(initializationVectorNumBits);

    m_algorithm = algorithm;
    m_mode = mode;
    m_padding = padding;
    // Stored in bytes. The divisibility check above makes this exact: 128 bits gives 16 bytes.
    m_initializationVectorNumBytes = initializationVectorNumBits / 8;
    try {
      // A missing strong random source aborts construction with an unchecked exception.
      m_secureRandom = SecureRandom.getInstanceStrong();
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("Algorithm exception while instantiating cipher", e);
    }
    // This calls a subclass override from the super constructor, before subclass instance fields
    // are assigned. Overrides must return static data, as AesGcmCipher does.
    m_supportedKeySizes = getSupportedKeySizes();
  }

  /**
   * Generates the "message" to be transmitted. A message is a byte array of a generated initialization vector,
   * followed by an encrypted representation of the inputted plaintext using the key.
   * @param plainText Plaintext to encrypt
   * @param key Secret key
   * @return Encrypted message
   */
  public byte[] encrypt(byte[] plainText, byte[] key) {
    // Every call draws a fresh random vector, and the vector travels in the message itself.
    byte[] initializationVector = getInitializationVector();
    byte[] cipherText = createCipherAndDoFinal(Cipher.ENCRYPT_MODE, plainText, key, initializationVector);
    return generateMessage(initializationVector, cipherText);
  }

  /**
   * Extracts an initialization vector and ciphertext from the message, and decrypts the ciphertext.
   * @param message Encrypted message to decrypt (initialization vector followed by ciphertext)
   * @param key Secret key
   * @return Decrypted plaintext
   */
  public byte[] decrypt(byte[] message, byte[] key) {
    // The first m_initializationVectorNumBytes bytes are the vector and the rest is ciphertext.
    // With a 16-byte vector, a 42-byte message splits into 16 + 26. A message shorter than the
    // vector makes Arrays.copyOfRange throw IllegalArgumentException. A message exactly the
    // vector's length leaves empty ciphertext, which checkInput rejects.
    byte[] initializationVector = getInitializationVectorFromMessage(message);
    byte[] cipherText = getCipherTextFromMessage(message);
    byte[] plainText = createCipherAndDoFinal(Cipher.DECRYPT_MODE, cipherText, key, initializationVector);
    return plainText;
  }

  protected abstract Set<Integer> getSupportedKeySizes();

  /**
   * Default parameters for vector-based modes. Subclasses override this when the mode needs more,
   * as GCM needs a tag length.
   */
  protected AlgorithmParameterSpec getParameterSpec(byte[] initializationVector) {
    return new IvParameterSpec(initializationVector);
  }

  private byte[] getInitializationVector() {
    byte[] initializationVector = new byte[m_initializationVectorNumBytes];
    m_secureRandom.nextBytes(initializationVector);
    return initializationVector;
  }

  /**
   * A new Cipher is created and initialised on every call, so no Cipher object is shared between
   * calls.
   */
  private byte[] createCipherAndDoFinal(int opmode, byte[] input, byte[] key, byte[] initializationVector) {
    AlgorithmParameterSpec parameterSpec = getParameterSpec(initializationVector);
    Cipher cipher = getCipherInstance();
    initializeCipher(opmode, cipher, key, parameterSpec);
    return doFinal(cipher, input);
  }

  private Cipher getCipherInstance() {
    String transformation = getTransformation();
    Cipher cipher = null;
    try {
      cipher = Cipher.getInstance(transformation);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      String msg = String.format("Unable to create Cipher with transformation string \"%s\"", transformation);
      S_LOGGER.error(msg, e);
      throw new RuntimeException(msg, e);
    }
    return cipher;

  }

  private void initializeCipher(int opmode, Cipher cipher, byte[] key, AlgorithmParameterSpec parameterSpec) {
    // A null key or an unsupported size is rejected here, before the key spec or cipher init sees
    // it.
    checkKeySize(key);
    Key keySpec = new SecretKeySpec(key, m_algorithm.toString());
    try {
      cipher.init(opmode, keySpec, parameterSpec);
    } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
      String msg = String.format("Unable to initialize Cipher with algorithm \"%s\" and key size %d", m_algorithm,
          key.length);
      S_LOGGER.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }


  /**
   * Every doFinal failure, including a failed authentication check on decryption, is rethrown as
   * CryptoRuntimeException without a cause. Details go only to the debug log.
   */
  private byte[] doFinal(Cipher cipher, byte[] input) {
    // Null or empty input is rejected for both directions before the cipher runs.
    checkInput(input);
    byte[] output = null;
    try {
      output = cipher.doFinal(input);
    } catch (Exception e) {
      S_LOGGER.debug("Error during decryption", e);
      throw new CryptoRuntimeException("Error occurred during encryption/decryption.");
    }

    return output;
  }

  /**
   * Built from enum names, for example "AES/GCM/NoPadding".
   */
  private String getTransformation() {
    StringBuilder transformation = new StringBuilder();
    transformation
        .append(m_algorithm)
        .append("/")
        .append(m_mode)
        .append("/")
        .append(m_padding);
    return transformation.toString();
  }

  private byte[] generateMessage(byte[] initializationVector, byte[] cipherText) {
    // The buffer is exactly vector length plus ciphertext length. array() therefore returns the
    // full message with no slack bytes.
    ByteBuffer bb = ByteBuffer.allocate(m_initializationVectorNumBytes + cipherText.length);
    bb.put(initializationVector);
    bb.put(cipherText);
    return bb.array();
  }

  private byte[] getCipherTextFromMessage(byte[] message) {
    return Arrays.copyOfRange(message, m_initializationVectorNumBytes, message.length);
  }

  private byte[] getInitializationVectorFromMessage(byte[] message) {
    return Arrays.copyOfRange(message, 0, m_initializationVectorNumBytes);
  }

  private void checkInitializationVectorSize(int initializationVectorNumBits) {
    if (initializationVectorNumBits < 0 || initializationVectorNumBits % 8 != 0) {
      throw new IllegalArgumentException("Initialization vector size must be >= 0 and divisible by 8.");
    }
  }

  private void checkKeySize(byte[] key) {
    Preconditions.checkArgument(key != null, "key is null");
    // Key lengths are compared in bits, so a 32-byte key counts as 256.
    int keylength = key.length * 8;
    Preconditions.checkArgument(m_supportedKeySizes.contains(keylength),
        String.format("Invalid key of length key.length: %d bits. Supported key sizes: %s bits", keylength, m_supportedKeySizes));
  }

  private void checkInput(byte[] input) {
    if (input == null || input.length <= 0) {
      throw new IllegalArgumentException("Invalid input. Must be nonnull and nonempty");
    }
  }
}

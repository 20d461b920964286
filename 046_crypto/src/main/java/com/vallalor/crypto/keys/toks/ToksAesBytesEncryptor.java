/*
 * Encrypts and decrypts byte arrays with AES-256 in GCM mode, under a key derived once per
 * instance from a password and hex salt by PBKDF2 with HMAC-SHA512. Each encrypt draws a fresh
 * random IV from a shared strong SecureRandom and prefixes it to the output, and decrypt reads it
 * back from the same position. Checked crypto exceptions are wrapped in RuntimeException.
 */
package com.vallalor.crypto.keys.toks;

import com.vallalor.crypto.util.Hex;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

class ToksAesBytesEncryptor {

    private static final String KEY_GENERATION_ALGORITHM = "PBKDF2WithHmacSHA512";
    private static final int KEY_GENERATION_ITERATIONS = 1024;
    private static final int KEY_GENERATION_KEYSIZE_BITS = 256;
    private static final String ENCRYPTION_ALGORITHM = "AES/GCM/NoPadding";
    private static final int IV_LENGTH_BYTES = 16;
    private static final int IV_LENGTH_BITS = 128;
    private static final SecureRandom SECURE_RANDOM;

    static {
        try {
            // If no strong SecureRandom is available, class initialization fails and every later
            // use of the class throws.
            SECURE_RANDOM = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private final SecretKey m_secretKey;

    ToksAesBytesEncryptor(CharSequence password, CharSequence saltHex) {
        // The password is copied into a char array of exactly its length, because PBEKeySpec takes
        // chars.
        m_secretKey = generateAesKey(
                CharBuffer.allocate(password.length()).append(password).array(),
                Hex.decodeHex(saltHex));
    }

    byte[] encrypt(byte[] message) {
        try {
            final Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
            final byte[] iv = new byte[IV_LENGTH_BYTES];
            SECURE_RANDOM.nextBytes(iv);
            // GCMParameterSpec's first argument is the authentication tag length, so the 128 here
            // yields a 16-byte tag that doFinal appends.
            cipher.init(Cipher.ENCRYPT_MODE, m_secretKey, new GCMParameterSpec(IV_LENGTH_BITS, iv));
            final byte[] ciphertext = cipher.doFinal(message);
            // Output is the IV, then the ciphertext with its tag: a 32-byte key becomes 16 + 32 +
            // 16 = 64 bytes.
            return ByteBuffer
                    .allocate(iv.length + ciphertext.length)
                    .put(iv)
                    .put(ciphertext)
                    .array();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    byte[] decrypt(byte[] ciphertextWithIv) {
        try {
            final Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, m_secretKey,
                    new GCMParameterSpec(IV_LENGTH_BITS, Arrays.copyOfRange(ciphertextWithIv, 0, IV_LENGTH_BYTES)));
            // A wrong password or altered data fails tag verification with AEADBadTagException, a
            // BadPaddingException, which is rethrown wrapped.
            return cipher.doFinal(ciphertextWithIv, IV_LENGTH_BYTES, ciphertextWithIv.length - IV_LENGTH_BYTES);
        } catch (NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException
                | InvalidAlgorithmParameterException | InvalidKeyException | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    private static SecretKey generateAesKey(char[] password, byte[] salt) {
        final KeySpec keySpec = new PBEKeySpec(password, salt, KEY_GENERATION_ITERATIONS, KEY_GENERATION_KEYSIZE_BITS);
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_GENERATION_ALGORITHM);
            final SecretKey secretKey = factory.generateSecret(keySpec);
            // The derived 256 bits are relabelled as an AES key so the cipher accepts them.
            return new SecretKeySpec(secretKey.getEncoded(), "AES");
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
    }
}

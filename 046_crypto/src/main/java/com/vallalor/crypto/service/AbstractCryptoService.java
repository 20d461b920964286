/*
 * Turns byte or string plain text into a self-describing ciphertext message and back, and leaves
 * the choice of key to subclasses through getKey. Encryption first asks the CipherManager for the
 * cipher that matches the key's algorithm. It then encrypts and puts the 16-byte key id in front
 * of the ciphertext; the string forms trim their input and Base64-encode the result. Decryption
 * undoes the Base64, drops the 16-byte prefix and decrypts with whatever key getKey returns at
 * that moment.
 */
package com.vallalor.crypto.service;

import com.vallalor.crypto.cipher.AbstractCipher;
import com.vallalor.crypto.cipher.CipherManager;
import com.vallalor.crypto.keys.CryptoMetaData;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCryptoService {
    private static Logger s_logger = LoggerFactory.getLogger(AbstractCryptoService.class);

    /**
     * Two longs make 16 bytes, the width of the key id prefix at the start of every message.
     */
    private static final int UUID_SIZE_BYTES = Long.BYTES * 2;
    private final CipherManager m_cipherManager;

    public AbstractCryptoService(CipherManager cipherManager) {
        m_cipherManager = Objects.requireNonNull(cipherManager, "cipherManager can't be null");
    }

    public String encrypt(String plainTextValue) {
        // Only leading and trailing whitespace is removed, so "  a " and "a" encrypt the same
        // plain text.
        String sanitizedValue = plainTextValue.trim();
        return encryptBytes(sanitizedValue.getBytes(CipherManager.ENCODING));
    }

    public String encryptBytes(byte[] value) {
        return Base64.getEncoder().encodeToString(encryptBytesRaw(value));
    }

    public byte[] encryptBytesRaw(byte[] value) {
        final CryptoMetaData key = getKey();
        final AbstractCipher cipher = m_cipherManager.getCipher(key.getEncryptionAlgorithm());

        s_logger.trace("encrypt: metaData " + key);
        byte[] cipherText = cipher.encrypt(value, key.getKey());
        return generateMessage(key.getKeyId(), cipherText);
    }

    public String decrypt(String message) {
        byte[] plainText = decryptBytes(message);

        return new String(plainText, CipherManager.ENCODING);
    }

    public byte[] decryptBytes(String message) {
        String sanitizedMessage = message.trim();
        byte[] messageBytes = Base64.getDecoder().decode(sanitizedMessage);

        return decryptBytesRaw(messageBytes);
    }

    public byte[] decryptBytesRaw(byte[] messageBytes) {
        // The key comes from getKey, not from the id stored in the message, so a message decrypts
        // only while getKey returns the key that encrypted it.
        final CryptoMetaData key = getKey();
        // A message shorter than 16 bytes makes copyOfRange throw IllegalArgumentException;
        // exactly 16 bytes gives the cipher an empty ciphertext.
        final byte[] cipherText = getCipherTextFromMessage(messageBytes);
        final AbstractCipher cipher = m_cipherManager.getCipher(key.getEncryptionAlgorithm());

        s_logger.trace("decrypt: metaData " + key);
        return cipher.decrypt(cipherText, key.getKey());
    }

    public abstract CryptoMetaData getKey();

    private byte[] generateMessage(UUID keyId, byte[] cipherText) {
        // Layout is the most significant bits, then the least significant bits, then the
        // ciphertext, big-endian by ByteBuffer default; a 32-byte ciphertext becomes a 48-byte
        // message, which Base64 turns into 64 characters.
        ByteBuffer bb = ByteBuffer.allocate(UUID_SIZE_BYTES + cipherText.length);
        bb.putLong(keyId.getMostSignificantBits());
        bb.putLong(keyId.getLeastSignificantBits());
        bb.put(cipherText);
        return bb.array();
    }

    private UUID getKeyIdFromMessage(byte[] message) {
        ByteBuffer bb = ByteBuffer.wrap(message);
        return new UUID(bb.getLong(), bb.getLong());
    }

    private byte[] getCipherTextFromMessage(byte[] message) {
        return Arrays.copyOfRange(message, UUID_SIZE_BYTES, message.length);
    }
}

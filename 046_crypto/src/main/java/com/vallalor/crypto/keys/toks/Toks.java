/*
 * Holds secret keys under aliases, each stored as a Base64 string of its AES-GCM encrypted bytes.
 * It reads and writes them as an ASCII text file framed by header and footer lines, with one alias
 * and encoded value per line. Entries stay encrypted in memory: setEntry encrypts and getEntry
 * decrypts with a key derived from the caller's password. Loading replaces the whole map only
 * after every line has parsed, and the shared map is guarded by synchronizing on itself.
 */
package com.vallalor.crypto.keys.toks;

import com.vallalor.crypto.util.KeystoreHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A crypto container for storing a set of secret keys indexed by
 * an alphanumeric string identifier and encrypted by an AES key
 * derived from a user password using PBKDF2 with 1024 iterations
 * and a salt represented by SALT_HEX.
 */
class Toks {

    static final String HEADER = "-----BEGIN TOKS 1.0-----";
    static final String FOOTER = "-----END TOKS 1.0-----";

    /**
     * The salt depends on FIPS mode, and a different salt derives a different AES key, so entries
     * written in one mode fail to decrypt in the other.
     */
    private static final String SALT_HEX = KeystoreHelper.isFipsEnabled() ? "c588e423e6d13778745565198471032d" : "2e883e5d0ccd1ff7";

    private static final Logger LOGGER = LoggerFactory.getLogger(Toks.class.getName());

    private final Map<String, String> m_encryptedEntries;

    Toks() {
        m_encryptedEntries = new HashMap<>();
    }

    boolean loadKeystoreFile(Path toksFilePath) {
        // Blank lines are dropped before validation, so they may appear anywhere in the file; a
        // missing header or footer still throws IllegalArgumentException, since only IOException
        // is caught.
        try (Stream<String> content = Files.lines(toksFilePath, StandardCharsets.US_ASCII)) {
            List<String> lines = content
                    .filter(line -> !line.isEmpty())
                    .collect(Collectors.toList());

            return loadLines(lines);
        } catch (IOException e) {
            LOGGER.warn("Exception while loading keystore file.", e);
            return false;
        }
    }

    boolean createOrReplaceKeystoreFile(Path toksFilePath) {
        final List<String> strings = saveLines();
        try {
            // Files.write with no options creates the file or truncates an existing one.
            Files.write(toksFilePath, strings, StandardCharsets.US_ASCII);
        } catch (IOException e) {
            LOGGER.warn("Exception while saving keystore file.", e);
            return false;
        }
        return true;
    }

    boolean loadLines(List<String> lines) {
        // throws IAE
        validateHeaderAndFooter(lines);

        Map<String, String> temporaryEncryptedEntries = new HashMap<>();
        for (String line : lines) {
            switch (line) {
                case HEADER:
                case FOOTER:
                    break;
                default:
                    // Any header or footer copy inside the body is skipped above. A malformed line
                    // returns false before the stored map is touched, so earlier entries survive a
                    // bad file. A duplicate alias keeps its last value, and aliases are stored as
                    // read, without lower-casing.
                    final String[] fields = parseEncryptedEntryLine(line);
                    if (fields == null) {
                        return false;
                    }
                    temporaryEncryptedEntries.put(fields[0], fields[1]);
            }
        }

        // Clear and refill happen under one lock so other synchronized callers never see a
        // half-loaded map.
        synchronized (m_encryptedEntries) {
            m_encryptedEntries.clear();
            m_encryptedEntries.putAll(temporaryEncryptedEntries);
        }

        return true;
    }

    List<String> saveLines() {
        // Entry lines follow HashMap iteration order, which is unspecified.
        LinkedList<String> lines = new LinkedList<>();
        lines.add(HEADER);
        synchronized (m_encryptedEntries) {
            for (Map.Entry<String, String> secretEntry : m_encryptedEntries.entrySet()) {
                lines.add(formatEncryptedEntry(secretEntry.getKey(), secretEntry.getValue()));
            }
        }
        lines.add(FOOTER);
        return lines;
    }

    void setEntry(String alias, byte[] secretKey, CharSequence password) {
        if (alias == null || alias.isEmpty()) {
            throw new IllegalArgumentException("alias must not be empty or null");
        }
        if (secretKey == null || secretKey.length == 0) {
            throw new IllegalArgumentException("secret key must not be empty or null");
        }
        synchronized (m_encryptedEntries) {
            // Each call runs a fresh PBKDF2 derivation and draws a random IV, so storing the same
            // key twice yields different text; the alias is lower-cased here and in getEntry.
            m_encryptedEntries.put(alias.toLowerCase(), encryptAndEncodeSecretKey(secretKey, password));
        }
    }

    byte[] getEntry(String alias, CharSequence password) {
        if (alias == null || alias.isEmpty()) {
            throw new IllegalArgumentException("alias must not be empty or null");
        }
        final String encodedEncryptedSecretKey;
        synchronized (m_encryptedEntries) {
            encodedEncryptedSecretKey = m_encryptedEntries.get(alias.toLowerCase());
        }
        // An unknown alias returns null; a wrong password or corrupted value throws from the
        // decryptor instead.
        return encodedEncryptedSecretKey == null
                ? null
                : decodeAndDecryptSecretKey(encodedEncryptedSecretKey, password);
    }

    int size() {
        return m_encryptedEntries.size();
    }

    Iterator<String> aliases() {
        return m_encryptedEntries.keySet().iterator();
    }

    private static void validateHeaderAndFooter(List<String> lines) {
        if (lines.size() < 2) {
            throw new IllegalArgumentException("Invalid keystore file format.");
        }
        if (!Objects.equals(HEADER, lines.get(0))) {
            throw new IllegalArgumentException("Missing keystore header.");
        }
        if (!Objects.equals(FOOTER, lines.get(lines.size() - 1))) {
            throw new IllegalArgumentException("Missing keystore footer.");
        }
    }

    private static String formatEncryptedEntry(String alias, String encodedEncryptedSecretKey) {
        return MessageFormat.format("{0} {1}", alias, encodedEncryptedSecretKey);
    }

    private static String[] parseEncryptedEntryLine(String entryLine) {
        if (entryLine == null || entryLine.isEmpty())
            return null;
        // Splitting is on single spaces: 'a  b' gives three fields and ' a' gives an empty first
        // field, and both are rejected; trailing spaces vanish because split drops trailing empty
        // strings.
        final String[] fields = entryLine.split(" ");
        if (fields.length != 2)
            return null;
        if (fields[0].isEmpty() || fields[1].isEmpty())
            return null;
        return fields;
    }

    private static String encryptAndEncodeSecretKey(byte[] secretKey, CharSequence password) {
        return Base64.getEncoder()
                .encodeToString(new ToksAesBytesEncryptor(password, SALT_HEX).encrypt(secretKey));
    }

    private static byte[] decodeAndDecryptSecretKey(String encodedEncryptedSecretKey, CharSequence password) {
        return new ToksAesBytesEncryptor(password, SALT_HEX)
                .decrypt(Base64.getDecoder().decode(encodedEncryptedSecretKey));
    }
}

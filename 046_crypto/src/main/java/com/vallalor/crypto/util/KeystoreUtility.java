/*
 * Creates, loads and saves Java KeyStore files on disk, and calls ToksAdapter with the same path
 * after creating or storing a file. Every public method holds the one static S_LOCK, so within a
 * JVM only one of these operations runs at a time, whatever the path. The keystore type enum's
 * name is passed to KeyStore.getInstance, and checked JCA exceptions are rethrown as
 * CryptoRuntimeException.
 */
package com.vallalor.crypto.util;

import com.vallalor.crypto.exception.CryptoRuntimeException;
import com.vallalor.crypto.keys.KeystoreType;
import com.vallalor.crypto.keys.toks.ToksAdapter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeystoreUtility {

    private static Logger s_logger = LoggerFactory.getLogger(KeystoreUtility.class);
    /**
     * One lock covers all paths; Java monitors are reentrant, so createEmptyKeystore can call
     * saveKeystore while it already holds the lock without deadlocking.
     */
    private static final Object S_LOCK = new Object();

    private KeystoreUtility() {
    }

    public static KeyStore forceCreatingKeystore(
            final KeystoreType type,
            final Path filepath,
            final char[] password,
            boolean isForced) throws IOException {

        synchronized(S_LOCK) {
            // When the call is not forced and the file exists, nothing is deleted and the
            // CREATE_NEW write below throws FileAlreadyExistsException.
            if (isForced && Files.exists(filepath)) {
                s_logger.info("Force deleting the existing keystore");
                Files.delete(filepath);
            }
            return createEmptyKeystore(type, filepath, password);
        }
    }


    private static KeyStore createEmptyKeystore(
            final KeystoreType type,
            final Path filepath,
            final char[] password) throws IOException {

        s_logger.debug("Creating keystore " + filepath);
        try {
            // Creates any missing parent directories and leaves existing ones alone.
            Files.createDirectories(filepath.getParent());
            // Create the file first; fails if it already exists
            final byte[] emptyData = new byte[0];
            // CREATE_NEW claims the path as a zero-byte file and fails if the file already exists,
            // so this method never overwrites an existing keystore.
            Files.write(filepath, emptyData, StandardOpenOption.CREATE_NEW);
            final KeyStore keystore = KeyStore.getInstance(type.name());
            // Loading from a null stream initializes an empty keystore in memory, protected by the
            // given password once stored.
            keystore.load(null, password);
            // Writes the empty store over the zero-byte placeholder; ToksAdapter is called only
            // after that write succeeds.
            saveKeystore(keystore, filepath, password);
            ToksAdapter.createEmptyToksFromKeystorePath(filepath);
            return keystore;
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            throw new CryptoRuntimeException("Unable to create keystore " + filepath, e);
        }
    }

    public static KeyStore loadKeystore(
            final KeystoreType type,
            final Path filepath,
            final char[] password,
            final boolean create) throws IOException {

        synchronized(S_LOCK) {
            if (Files.exists(filepath)) {
                s_logger.trace("Keystore exists");
            } else if (create) {
                // Returns the new in-memory empty keystore without reading the file back.
                return createEmptyKeystore(type, filepath, password);
            } else {
                // Without create, a missing file causes an IllegalStateException rather than an
                // IOException.
                throw new IllegalStateException("Keystore does not exist at " + filepath);
            }

            s_logger.trace("Loading keystore " + filepath);
            try (FileInputStream stream = new FileInputStream(filepath.toFile())) {
                final KeyStore keystore = KeyStore.getInstance(type.name());
                // KeyStore.load reports a wrong password or an unreadable file as IOException,
                // which this overload passes to the caller unwrapped.
                keystore.load(stream, password);
                return keystore;
            } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException e) {
                throw new CryptoRuntimeException("Unable to load the keystore " + filepath, e);
            }
        }
    }

    public static KeyStore loadKeystore(
            final KeystoreType type,
            final Path filepath,
            final char[] password) throws IOException {

        // Unlike the overload above, this one does no existence check and wraps IOException,
        // including a missing file, in CryptoRuntimeException.
        synchronized(S_LOCK) {
            s_logger.trace("Loading keystore " + filepath);
            try (FileInputStream stream = new FileInputStream(filepath.toFile())) {
                final KeyStore keystore = KeyStore.getInstance(type.name());
                keystore.load(stream, password);
                return keystore;
            } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException e) {
                throw new CryptoRuntimeException("Unable to load the keystore " + filepath, e);
            }
        }
    }

    public static void saveKeystore(
            final KeyStore keystore,
            final Path filepath,
            final char[] password) throws IOException {

        synchronized(S_LOCK) {
            s_logger.debug("Saving keystore " + filepath);
            // FileOutputStream truncates any existing file, so the store replaces the previous
            // contents entirely.
            try (FileOutputStream stream = new FileOutputStream(filepath.toFile())) {
                keystore.store(stream, password);
                // Runs only after store returns; if store throws, ToksAdapter is not updated.
                ToksAdapter.updateToksFromKeyStore(keystore, password, filepath);
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
                throw new CryptoRuntimeException("Unable to save the keystore " + filepath, e);
            }
        }
    }
}

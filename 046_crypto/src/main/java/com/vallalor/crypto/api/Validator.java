/*
 * Checks a proposed crypto configuration without stopping at the first problem, so a caller gets
 * every fault at once. Each parameter is passed to the matching BaseCryptoConfig.Builder setter,
 * and whether that call throws decides the matching flag in a ValidationResult and any error line
 * added to it. If the keystore type parsed, the keystore is then opened to see whether its file
 * exists and, when the master key ID was accepted, whether that key is in it.
 * ValidationResult.getType later turns these flags into VALID, NO_MASTER, UNINITIALIZED or
 * INVALID.
 */
package com.vallalor.crypto.api;

import com.vallalor.crypto.config.BaseCryptoConfig;
import com.vallalor.crypto.config.KeystoresConfig;
import com.vallalor.crypto.keys.CryptoMetaData;
import com.vallalor.crypto.keys.Keystore;
import com.vallalor.crypto.keys.KeystoreType;

import java.io.IOException;
import java.util.UUID;

/**
 * Validation for Tabadmin Crypto configuration
 */
public final class Validator {

    // Utility class shouldn't be instantiated.
    private Validator() {
    }

    /**
     * Validate if all the provided arguments are set to valid values for Tabadmin Crypto Service.
     *
     * @param encryptionKeyId The encryption key id.
     * @param encryptionAlgorithm The encryption algorithm.
     * @param encryptionKey The encryption key.
     * @param masterKeyId The master encryption key id.
     * @param masterKeyAlgorithm The master encryption algorithm.
     * @param serviceKeystoresDirectory The service keystore directory.
     * @param keystorePassword The service keystore password.
     * @param keystoreTypeStr The service keystore type.
     * @return A result encapsulating whether the values constitute a valid configuration.
     */
    public static ValidationResult validate(
            String encryptionKeyId,
            String encryptionAlgorithm,
            String encryptionKey,
            String masterKeyId,
            String masterKeyAlgorithm,
            String serviceKeystoresDirectory,
            String keystorePassword,
            String keystoreTypeStr) {
        // Starts with every flag false, so any check that is skipped counts as failed.
        ValidationResult result = new ValidationResult();

        // The builder is never built here; each with* call serves only as the test for one
        // parameter.
        BaseCryptoConfig.Builder builder = new BaseCryptoConfig.Builder();

        // A NullPointerException from the setter is reported as a missing value and an
        // IllegalArgumentException as a malformed one; the same pattern repeats for the checks
        // below.
        try {
            builder.withMasterKeyId(masterKeyId);
            result.setMasterKeyIdValid(true);
        } catch (NullPointerException e) {
            result.setMasterKeyIdValid(false);
            result.addError("crypto.master.active_key_id is null");
        } catch (IllegalArgumentException e) {
            result.setMasterKeyIdValid(false);
            result.addError("crypto.master.active_key_id is not a valid UUID");
        }

        try {
            builder.withEncryptionKeyId(encryptionKeyId);
            result.setEncryptionKeyIdValid(true);
        } catch (NullPointerException e) {
            result.setEncryptionKeyIdValid(false);
            result.addError("crypto.configuration.active_key_id is null");
        } catch (IllegalArgumentException e) {
            result.setEncryptionKeyIdValid(false);
            result.addError("crypto.configuration.active_key_id is not a valid UUID");
        }

        try {
            builder.withEncryptionKey(encryptionKey);
            result.setEncryptionKeyValid(true);
        } catch (NullPointerException e) {
            result.setEncryptionKeyValid(false);
            result.addError("crypto.configuration.active_key_value is null");
        } catch (IllegalArgumentException e) {
            result.setEncryptionKeyValid(false);
            result.addError("crypto.configuration.active_key_value is blank");
        }

        try {
            builder.withMasterKeyAlgorithm(masterKeyAlgorithm);
            result.setMasterKeyAlgoValid(true);
        } catch (NullPointerException e) {
            result.setMasterKeyAlgoValid(false);
            result.addError("crypto.master.active_key_algorithm is null");
        } catch (IllegalArgumentException e) {
            result.setMasterKeyAlgoValid(false);
            result.addError("crypto.master.active_key_algorithm is not a valid value");
        }

        try {
            builder.withEncryptionKeyAlgorithm(encryptionAlgorithm);
            result.setEncryptionKeyAlgoValid(true);
        } catch (NullPointerException e) {
            result.setEncryptionKeyAlgoValid(false);
            result.addError("crypto.configuration.active_key_algorithm is null");
        } catch (IllegalArgumentException e) {
            result.setEncryptionKeyAlgoValid(false);
            result.addError("crypto.configuration.active_key_algorithm is not a valid value");
        }

        // Only a null password is reported at this step.
        try {
            builder.withKeystorePassword(keystorePassword);
            result.setKeystorePasswordValid(true);
        } catch (NullPointerException e) {
            result.setKeystorePasswordValid(false);
            result.addError("service.keystore.password is null");
        }

        // Stays null when fromString throws, and a null type skips every keystore check below.
        KeystoreType keystoreType = null;
        try {
            keystoreType = KeystoreType.fromString(keystoreTypeStr);
            builder.withKeystoreType(keystoreType);
            result.setKeystoreTypeValid(true);
        } catch (NullPointerException e) {
            result.setKeystoreTypeValid(false);
            result.addError("service.keystore.type is null");
        }

        // check keystore
        if (keystoreType != null) {
            // Used only in error messages; the keystore itself is located through KeystoresConfig.
            final String keystorePathName = serviceKeystoresDirectory + "/" + Keystore.getKeystoreFileName(keystoreType);
            Keystore keystore = null;

            // If the constructor throws, keystore stays null, but keystoreExists stays false too,
            // so the master key lookup below is never reached with a null keystore.
            try {
                keystore = new Keystore(new KeystoresConfig(keystoreType, serviceKeystoresDirectory, keystorePassword));
                if (keystore.keystoreExists()) {
                    result.setKeystoreExists(true);
                } else {
                    result.setKeystoreExists(false);
                    result.addError("keystore does not exist: " + keystorePathName);
                }
            } catch (IOException e) {
                result.setKeystoreExists(false);
                result.addError("keystore could not be read: " + keystorePathName);
            }

            // check master key ID
            if (result.isMasterKeyIdValid() && result.isKeystoreExists()) {
                // Reached only when the builder accepted masterKeyId and the keystore exists, so
                // keystore is non-null here.
                try {
                    final CryptoMetaData key = keystore.getKey(UUID.fromString(masterKeyId));

                    // A null result means the keystore has no entry under that ID.
                    if (key != null) {
                        result.setMasterKeyInKeystore(true);
                    } else {
                        result.setMasterKeyInKeystore(false);
                        result.addError("master key " + masterKeyId + " is not in this keystore: " + keystorePathName);
                    }
                } catch (IOException e) {
                    result.setMasterKeyInKeystore(false);
                    result.addError("master key " + masterKeyId + " is not in this keystore: " + keystorePathName);
                } catch (RuntimeException e) {
                    result.setMasterKeyInKeystore(false);
                    result.addError("There was a problem getting the master key " + masterKeyId
                                    + " from this keystore: " + keystorePathName);
                }
            }
        } else {
            // Marked as missing so getType cannot report VALID or NO_MASTER without a keystore.
            result.setKeystoreExists(false);
            result.addError("keystore type is null, will not attempt to read keystore");
        }

        // For example, if both key IDs and the encryption key are null and the keystore file is
        // absent, getType returns UNINITIALIZED whatever the algorithm, password and type flags
        // say; if every check passes except the master key lookup, it returns NO_MASTER.
        return result;
    }
}

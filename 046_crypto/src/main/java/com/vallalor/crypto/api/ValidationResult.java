package com.vallalor.crypto.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The result of validation of a potential Tabadmin Crypto Service configuration
 */
@SuppressWarnings("unused")
public final class ValidationResult {

    /**
     * The type of validation result
     */
    @SuppressWarnings("WeakerAccess")
    public enum Type {
        /**
         * All parameters passed: the files can be written without any effect on the Crypto service.
         */
        VALID,

        /**
         * No Crypto service is configured; bootstrapping is required.
         */
        UNINITIALIZED,

        /**
         * One or more parameters failed to pass: the files cannot be written without breaking the Crypto service.
         */
        INVALID,

        /*
         * All parameters passed and the keystore exists, but the master key could not be found in it
         */
        NO_MASTER
    }

    /**
     * Errors accumulate in the order Validator runs its checks.
     */
    private List<String> m_errors;
    private Type m_type;

    /**
     * Every flag starts false, so a check that never ran counts as failed.
     */
    private boolean m_masterKeyIdValid;
    private boolean m_masterKeyAlgoValid;
    private boolean m_keystoreExists;
    private boolean m_masterKeyInKeystore;

    private boolean m_encryptionKeyIdValid;
    private boolean m_encryptionKeyAlgoValid;
    private boolean m_encryptionKeyValid;

    private boolean m_keystorePasswordValid;
    private boolean m_keystoreTypeValid;

    /**
     * Create a {@link ValidationResult} with information on whether the relevant fields are valid.
     */
    public ValidationResult() {
        m_errors = new ArrayList<>();
        m_type = Type.INVALID;

        m_masterKeyIdValid = false;
        m_masterKeyAlgoValid = false;
        m_keystoreExists = false;
        m_masterKeyInKeystore = false;

        m_encryptionKeyIdValid = false;
        m_encryptionKeyAlgoValid = false;
        m_encryptionKeyValid = false;

        m_keystorePasswordValid = false;
        m_keystoreTypeValid = false;
    }

    /**
     * @return the type of validation result
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public Type getType() {
        // VALID needs all eight flags plus the master key being found. If all eight hold but the
        // key is missing, the result is NO_MASTER.
        if (m_masterKeyIdValid && m_masterKeyAlgoValid && m_keystoreExists && m_encryptionKeyIdValid
                && m_encryptionKeyAlgoValid && m_encryptionKeyValid && m_keystorePasswordValid
                && m_keystoreTypeValid) {
            if (m_masterKeyInKeystore) {
                return Type.VALID;
            } else {
                return Type.NO_MASTER;
            }

        } else if (!m_masterKeyIdValid && !m_keystoreExists && !m_masterKeyInKeystore
                && !m_encryptionKeyIdValid && !m_encryptionKeyValid) {
            return Type.UNINITIALIZED;
        } else {
            // Any other mix is INVALID, e.g. a valid master key id with no keystore.
            return Type.INVALID;
        }
    }

    public void addError(String error) {
        // Nulls are rejected here so getMessage never prints "null" as an error line.
        m_errors.add(Objects.requireNonNull(error, "Error cannot be null"));
    }

    public boolean isMasterKeyIdValid() {
        return m_masterKeyIdValid;
    }

    public void setMasterKeyIdValid(boolean masterKeyIdValid) {
        this.m_masterKeyIdValid = masterKeyIdValid;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setEncryptionKeyIdValid(boolean encryptionKeyIdValid) {
        this.m_encryptionKeyIdValid = encryptionKeyIdValid;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setEncryptionKeyValid(boolean encryptionKeyValid) {
        this.m_encryptionKeyValid = encryptionKeyValid;
    }

    public boolean isKeystoreExists() {
        return m_keystoreExists;
    }

    public void setKeystoreExists(boolean keystoreExists) {
        this.m_keystoreExists = keystoreExists;
    }

    public void setMasterKeyInKeystore(boolean masterKeyInKeystore) {
        this.m_masterKeyInKeystore = masterKeyInKeystore;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setMasterKeyAlgoValid(boolean masterKeyAlgoValid) {
        this.m_masterKeyAlgoValid = masterKeyAlgoValid;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setEncryptionKeyAlgoValid(boolean encryptionKeyAlgoValid) {
        this.m_encryptionKeyAlgoValid = encryptionKeyAlgoValid;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setKeystorePasswordValid(boolean keystorePasswordValid) {
        this.m_keystorePasswordValid = keystorePasswordValid;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public void setKeystoreTypeValid(boolean keystoreTypeValid) {
        this.m_keystoreTypeValid = keystoreTypeValid;
    }

    /**
     * Builds and returns a textual report that describes the success or failure of the initial configuration validation.
     *
     * @return a human-readable message describing the success or failure of the intial configuration validation
     */
    @SuppressWarnings("unused")
    public String getMessage() {
        final String ls = System.lineSeparator();
        final StringBuilder sb = new StringBuilder();

        // A header line for the type comes first, then one line per error, each ending in the
        // platform line separator.
        switch (getType()) {
            case VALID:
                sb.append("Crypto configuration is valid.").append(ls);
                break;
            case UNINITIALIZED:
                sb.append("Crypto configuration requires bootstrapping.").append(ls);
                break;
            case INVALID:
                sb.append("Crypto configuration is invalid.").append(ls);
                break;
            case NO_MASTER:
                sb.append("Crypto configuration master key could not be read.").append(ls);
                break;
            default:
                break;
        }

        for (String error : m_errors) {
            sb.append(error).append(ls);
        }
        return sb.toString();
    }
}

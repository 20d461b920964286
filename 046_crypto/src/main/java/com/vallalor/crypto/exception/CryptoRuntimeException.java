package com.vallalor.crypto.exception;

/**
 * Unchecked failure of a cryptographic operation or of keystore access.
 */
public class CryptoRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    public CryptoRuntimeException(String message) {
        super(message);
    }

    public CryptoRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}

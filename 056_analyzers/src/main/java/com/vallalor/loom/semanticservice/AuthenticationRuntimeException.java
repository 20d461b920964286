/*
 * Unchecked, so it can pass through methods that declare no exceptions; it keeps both the message
 * and the cause.
 */
package com.vallalor.loom.semanticservice;

/** The data role service refused the session's credentials; the cause says why. */
public class AuthenticationRuntimeException extends RuntimeException {

    public AuthenticationRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}

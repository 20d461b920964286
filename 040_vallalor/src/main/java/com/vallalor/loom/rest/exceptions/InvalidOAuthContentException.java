/*
 * Checked exception holding only a message; unlike the others here, it carries no server status.
 */
package com.vallalor.loom.rest.exceptions;

/** An external-browser sign-in answered without the token or attributes the credentials need. */
public class InvalidOAuthContentException extends Exception {
    public InvalidOAuthContentException(String message) {
        super(message);
    }
}

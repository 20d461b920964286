/*
 * Unchecked, so lookup methods need not declare it and callers may let it propagate.
 */
package com.elverel.service.repository.user.source;

/**
 * A repository user cannot be looked up as configured.
 */
public class RepositoryUserSourceException extends RuntimeException {
    public RepositoryUserSourceException(String message) {
        super(message);
    }
}

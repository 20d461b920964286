/*
 * Unchecked, so builder code can throw it through methods that declare no exceptions; it always
 * carries both a message and the underlying cause.
 */
package com.elverel.maestro.logicalQuery.builder.exception;

/**
 * A logical query could not be built or written in the engine's form.
 */
public class LogicalQueryBuilderException extends RuntimeException {
    public LogicalQueryBuilderException(String message, Throwable cause) {
        super(message, cause);
    }
}

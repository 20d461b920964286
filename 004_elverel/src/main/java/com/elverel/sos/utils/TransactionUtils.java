package com.elverel.sos.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public final class TransactionUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionUtils.class);

    /**
     * While false, validateNoActiveTransaction only logs at debug level. Set true to make it throw
     * IllegalStateException.
     */
    private static final boolean ASSERT_NO_ACTIVE_TRANSACTION = false;

    private TransactionUtils() {}

    /**
     * Check if there is an active actual transaction.
     * <p/>
     * This will return false if there is a TX manager configured, but there is no active
     * transaction.
     * <p/>
     * The code here is a centralized place to check to see if it might be problematic
     * to call external services I/O related methods.
     */
    public static boolean isTransactionActive() {
        return TransactionSynchronizationManager.isActualTransactionActive();
    }

    /**
     * Meant to be called before external service I/O. The outcome depends on
     * ASSERT_NO_ACTIVE_TRANSACTION.
     */
    public static void validateNoActiveTransaction(String operationName) {
        if (ASSERT_NO_ACTIVE_TRANSACTION) {
            // Fail when called inside a transaction.
            assertNoActiveTransaction(operationName);
        } else {
            // Only log when called inside a transaction.
            warnIfTransactionActive(operationName);
        }
    }

    private static void assertNoActiveTransaction(String operationName) {
        if (isTransactionActive()) {
            String errorMessage = String.format(
                    "Cannot perform external service operation '%s' within an active db transaction. ",
                    operationName
            );

            LOGGER.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }
    }

    private static void warnIfTransactionActive(String operationName) {
        if (isTransactionActive()) {
            LOGGER.debug(
                    "External service operation '{}' is being performed within an active db transaction. ",
                    operationName
            );

            // Created only to capture the current call stack for the log, never thrown.
            Exception trace = new Exception("Stack trace");

            // SLF4J takes a trailing Throwable as the exception to log rather than a placeholder
            // value, so the stack trace is printed. Both messages appear only when debug logging
            // is enabled.
            LOGGER.debug(
                    "Stack trace for external service call during '{}' in db transaction: ",
                    operationName, trace
            );
        }
    }
}

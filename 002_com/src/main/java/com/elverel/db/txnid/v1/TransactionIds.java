package com.elverel.db.txnid.v1;

import java.util.UUID;

/**
 * The id of the transaction the current thread runs, used to match a transaction's database
 * session (its application_name) with what is reported about it.
 */
public final class TransactionIds {
    private static final ThreadLocal<String> S_ID = new ThreadLocal<>();

    private TransactionIds() {
    }

    /** @return the current thread's transaction id, or null when none is set */
    public static String getId() {
        return S_ID.get();
    }

    /** Gives the current thread a new random transaction id and returns it. */
    public static String initId() {
        String id = UUID.randomUUID().toString();
        S_ID.set(id);
        return id;
    }

    public static void clearId() {
        S_ID.remove();
    }

    /** Puts back an earlier transaction id of the current thread, or clears it when that is null. */
    public static void restoreId(String id) {
        if (id == null) {
            S_ID.remove();
        } else {
            S_ID.set(id);
        }
    }

    /**
     * The application_name value that carries both the service and the transaction id, e.g.
     * "flows|txn:0b7c...". Single quotes are doubled so the value stays one SQL string literal.
     */
    public static String formatForDb(String applicationName, String txnId) {
        return (applicationName + "|txn:" + txnId).replace("'", "''");
    }
}

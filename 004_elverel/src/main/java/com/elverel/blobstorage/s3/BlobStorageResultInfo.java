/*
 * Immutable result of one blob storage call. The constructor accepts any values, so callers check
 * getStatus() before relying on reason or cause, either of which may be null.
 */
package com.elverel.blobstorage.s3;

/**
 * Outcome of one blob storage call: its status, and for a failure the reason and the cause.
 */
public final class BlobStorageResultInfo {
    public enum Status { SUCCEEDED, FAILED }

    private final Status m_status;
    private final String m_reason;
    private final Throwable m_cause;

    public BlobStorageResultInfo(final Status status, final String reason, final Throwable cause) {
        m_status = status;
        m_reason = reason;
        m_cause = cause;
    }

    public Status getStatus() {
        return m_status;
    }

    public String getReason() {
        return m_reason;
    }

    public Throwable getCause() {
        return m_cause;
    }
}

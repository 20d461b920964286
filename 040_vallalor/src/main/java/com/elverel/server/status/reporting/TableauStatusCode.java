/*
 * Maps each numeric status to an HTTP status. The mapping is not one to one: several statuses
 * share 400, 409 or 500, so an HTTP status cannot be turned back into one status.
 */
package com.elverel.server.status.reporting;

/**
 * Status of a failed operation, numbered as the gRPC status codes, each with the HTTP status it is
 * answered with.
 */
public enum TableauStatusCode {
    OK(0, 200),
    CANCELLED(1, 499),
    UNKNOWN(2, 500),
    INVALID_ARGUMENT(3, 400),
    DEADLINE_EXCEEDED(4, 504),
    NOT_FOUND(5, 404),
    ALREADY_EXISTS(6, 409),
    PERMISSION_DENIED(7, 403),
    RESOURCE_EXHAUSTED(8, 429),
    FAILED_PRECONDITION(9, 400),
    ABORTED(10, 409),
    OUT_OF_RANGE(11, 400),
    UNIMPLEMENTED(12, 501),
    INTERNAL(13, 500),
    UNAVAILABLE(14, 503),
    DATA_LOSS(15, 500),
    UNAUTHENTICATED(16, 401);

    private final int m_value;
    private final int m_httpStatusCode;

    TableauStatusCode(int value, int httpStatusCode) {
        m_value = value;
        m_httpStatusCode = httpStatusCode;
    }

    public int getValue() {
        return m_value;
    }

    public int getHttpStatusCode() {
        return m_httpStatusCode;
    }

    /** The status with this number; UNKNOWN for a number no status has. */
    public static TableauStatusCode fromCodeValue(int value) {
        for (TableauStatusCode code : values()) {
            if (code.m_value == value) {
                return code;
            }
        }
        return UNKNOWN;
    }
}

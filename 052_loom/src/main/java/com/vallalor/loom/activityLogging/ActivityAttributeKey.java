/*
 * A fixed set of attribute names for activity log entries. Callers write getKeyValue() into the
 * log, so the constant's string, not its Java name, is what appears there.
 */
package com.vallalor.loom.activityLogging;

/**
 * Attribute names attached to an activity, e.g. "elapsed". The key strings are the names written to
 * the activity log.
 */
public enum ActivityAttributeKey
{
    ELAPSED("elapsed"),
    ERROR_CODE("errorCode"),
    ERROR_SOURCE("errorSource"),
    GRPC_STATUS_CODE("grpcStatusCode"),
    HTTP_STATUS_CODE("httpStatusCode");

    private final String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    ActivityAttributeKey(String keyValue) {
        this.keyValue = keyValue;
    }
}

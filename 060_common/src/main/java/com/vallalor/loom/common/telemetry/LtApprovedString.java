package com.vallalor.loom.common.telemetry;

/**
 * A string value approved for telemetry: only the factory methods make one, so each payload
 * string says what kind of text it carries.
 */
public final class LtApprovedString {
    private final String value;

    private LtApprovedString(String value) {
        this.value = value;
    }

    /** An exception's class name or one of its status codes. */
    public static LtApprovedString GetExeptionName(String exceptionName) {
        return new LtApprovedString(exceptionName);
    }

    /** The class of a connection, e.g. "postgres" or "textscan". */
    public static LtApprovedString GetConnectionClass(String connectionClass) {
        return new LtApprovedString(connectionClass);
    }

    @Override
    public String toString() {
        return value;
    }
}

package io.opentelemetryimpl.trace;

/**
 * STAND-IN (early OpenTelemetry API): the outcome of a span, a canonical code (the gRPC codes)
 * with an optional description.
 */
public final class Status {
    /**
     * Only OK is predefined here; OpenTelemetry's Status has a constant for each canonical code
     * and an isOk method.
     */
    public static final Status OK = CanonicalCode.OK.toStatus();

    public enum CanonicalCode {
        OK(0),
        CANCELLED(1),
        UNKNOWN(2),
        INVALID_ARGUMENT(3),
        DEADLINE_EXCEEDED(4),
        NOT_FOUND(5),
        ALREADY_EXISTS(6),
        PERMISSION_DENIED(7),
        RESOURCE_EXHAUSTED(8),
        FAILED_PRECONDITION(9),
        ABORTED(10),
        OUT_OF_RANGE(11),
        UNIMPLEMENTED(12),
        INTERNAL(13),
        UNAVAILABLE(14),
        DATA_LOSS(15),
        UNAUTHENTICATED(16);

        private final int value;

        CanonicalCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public Status toStatus() {
            return new Status(this, null);
        }
    }

    private final CanonicalCode canonicalCode;
    private final String description;

    private Status(CanonicalCode canonicalCode, String description) {
        this.canonicalCode = canonicalCode;
        this.description = description;
    }

    public Status withDescription(String description) {
        return new Status(canonicalCode, description);
    }

    public CanonicalCode getCanonicalCode() {
        return canonicalCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description == null ? canonicalCode.toString() : canonicalCode + ": " + description;
    }
}

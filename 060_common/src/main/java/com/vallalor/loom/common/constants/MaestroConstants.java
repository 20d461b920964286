package com.vallalor.loom.common.constants;

/**
 * MaestroConstants container class to store common constants across Maestro project.
 * Guideline to be used for adding new constants:
 *  1. Classification: public/private for nested classes.
 *  2. Nested classes grouping should be based either on domain level or by functional specification.
 *  3. Members of classes should be sorted in alphabetical order.
 */

public final class MaestroConstants {
    private MaestroConstants() { }

    public static final class Common {
        private Common() { }

        // put string constants here per the guide above
    }

    /**
     * An enum representing the flow editing status
     */
    public enum Status {

        SUCCESS("success"),
        ERROR("error"),
        PENDING("pending");

        private final String value;

        /**
         * toString returns the lower-case wire value, not the constant name, so logging and string
         * concatenation give "success" rather than "SUCCESS". valueOf still expects the constant
         * name.
         */
        @Override
        public String toString() {
            return value;
        }

        public String getValue() {
            return value;
        }

        Status(String value) {
            this.value = value;
        }
    }

    /**
     * An enum representing workflow execution event types
     */
    public enum FlowEvent {
        EXECUTOR_START("executor.start"),
        EXECUTOR_END("executor.end"),
        EXECUTOR_ERROR("executor.error");

        private final String eventType;

        /**
         * toString returns the dotted event type, so EXECUTOR_START prints as "executor.start".
         * valueOf still needs "EXECUTOR_START".
         */
        @Override
        public String toString() {
            return eventType;
        }

        public String getEventType() {
            return eventType;
        }

        FlowEvent(String eventType) {
            this.eventType = eventType;
        }
    }
}

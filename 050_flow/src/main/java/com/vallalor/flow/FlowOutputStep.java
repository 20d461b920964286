/*
 * Mutable holder of a luid and a step id. Because the constructor is private, instances come only
 * from the nested Builder, and the setters can change both values afterwards.
 */
package com.vallalor.flow;

public class FlowOutputStep {
    private String luid;
    private String stepId;

    private FlowOutputStep(String luid, String stepId) {
        this.luid = luid;
        this.stepId = stepId;
    }

    public void setLuid(String luid) { this.luid = luid; }
    public String getLuid() { return this.luid; }
    public void setId(String stepId) { this.stepId = stepId; }
    public String getId() { return this.stepId; }

    public static class Builder {
        private String stepId;
        private String luid;

        public Builder setId(String id) {
            this.stepId = id;
            return this;
        }

        public Builder setLuid(String luid) {
            this.luid = luid;
            return this;
        }

        /**
         * Any field the builder never set stays null in the built step.
         */
        public FlowOutputStep build() {
            return new FlowOutputStep(this.luid, this.stepId);
        }
    }
}

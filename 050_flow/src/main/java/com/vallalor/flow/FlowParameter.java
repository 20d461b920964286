/*
 * Mutable holder of a parameter's luid, guid and override value. Instances come only from the
 * nested Builder, whose setters return the builder, so calls can be chained in any order before
 * build.
 */
package com.vallalor.flow;

public class FlowParameter {
    private String luid;
    private String guid;
    private String overrideValue;

    private FlowParameter(String luid, String guid, String overrideValue) {
        this.luid = luid;
        this.guid = guid;
        this.overrideValue = overrideValue;
    }

    public void setLuid(String luid) { this.luid = luid; }
    public String getLuid() { return this.luid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getGuid() { return this.guid; }
    public void setOverrideValue(String overrideValue) { this.overrideValue = overrideValue; }
    public String getOverrideValue() { return this.overrideValue; }

    public static class Builder {
        private String guid;
        private String luid;
        private String overrideValue;

        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setLuid(String luid) {
            this.luid = luid;
            return this;
        }

        public Builder setOverrideValue(String overrideValue) {
            this.overrideValue = overrideValue;
            return this;
        }

        /**
         * Each build call makes a new FlowParameter from the builder's current values, with unset
         * ones left null. Later changes to the builder do not touch parameters already built.
         */
        public FlowParameter build() {
            return new FlowParameter(this.luid, this.guid, this.overrideValue);
        }
    }
}

/*
 * Holds an output step's id and luid as an immutable value that can be created only through its
 * Builder, because the constructor is private. Builder fields left unset stay null. build can be
 * called more than once, and each call makes a new object from the builder's current values.
 */
package com.vallalor.loom.floweditor.resources.model.batches;

/** One output step of a published flow: the step's id in the flow and its server luid. */
public class FlowOutputStep {
    private final String id;
    private final String luid;

    private FlowOutputStep(String id, String luid) {
        this.id = id;
        this.luid = luid;
    }

    public String getId() {
        return id;
    }

    public String getLuid() {
        return luid;
    }

    public static class Builder {
        private String id;
        private String luid;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLuid(String luid) {
            this.luid = luid;
            return this;
        }

        public FlowOutputStep build() {
            return new FlowOutputStep(id, luid);
        }
    }
}

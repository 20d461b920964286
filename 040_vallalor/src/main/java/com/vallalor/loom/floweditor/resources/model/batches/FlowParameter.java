/*
 * Holds a parameter's guid and luid as an immutable value that only its Builder can create,
 * because the constructor is private. A guid or luid never set on the builder stays null. Each
 * build call makes a fresh object, so one builder can be reused after changing a field.
 */
package com.vallalor.loom.floweditor.resources.model.batches;

/** One parameter of a published flow: its guid in the flow and its server luid. */
public class FlowParameter {
    private final String guid;
    private final String luid;

    private FlowParameter(String guid, String luid) {
        this.guid = guid;
        this.luid = luid;
    }

    public String getGuid() {
        return guid;
    }

    public String getLuid() {
        return luid;
    }

    public static class Builder {
        private String guid;
        private String luid;

        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setLuid(String luid) {
            this.luid = luid;
            return this;
        }

        public FlowParameter build() {
            return new FlowParameter(guid, luid);
        }
    }
}

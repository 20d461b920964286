/*
 * Immutable settings for the client channel builder, made only through the nested Builder, whose
 * tracing flag starts true. newChannelBuilder reads enableTracing to decide whether the request
 * trace interceptor is appended after the secret and context-header interceptors.
 */
package com.vallalor.standard.grpc;

/**
 * Configuration options for the Tableau Standard gRPC client interceptors.
 * Only Tableau-provided interceptors are configurable.
 */
public final class TableauGrpcClientOptions {
    private final boolean enableTracing;

    /**
     * The flag is copied when the object is built, so later changes to the same Builder do not
     * alter this instance.
     */
    private TableauGrpcClientOptions(Builder builder) {
        this.enableTracing = builder.enableTracing;
    }

    public boolean enableTracing() {
        return enableTracing;
    }

    public static TableauGrpcClientOptions defaults() {
        return builder().build();
    }

    public static TableauGrpcClientOptions withoutTracing() {
        return disableTracing().build();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns a Builder already set to false, so further settings can still be chained before
     * build.
     */
    public static Builder disableTracing() {
        return builder().disableTracing();
    }

    public static final class Builder {
        private boolean enableTracing = true;

        private Builder() {
        }

        public Builder enableTracing(boolean enable) {
            this.enableTracing = enable;
            return this;
        }

        public Builder disableTracing() {
            return enableTracing(false);
        }

        public TableauGrpcClientOptions build() {
            return new TableauGrpcClientOptions(this);
        }
    }
}

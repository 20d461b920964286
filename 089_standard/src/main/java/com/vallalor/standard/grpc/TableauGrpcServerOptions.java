/*
 * Immutable settings for the server builder, made only through the nested Builder, whose tracing
 * flag starts true. newServerBuilderForPort reads enableTracing to decide whether the request
 * trace interceptor sits between the actor and operation-name interceptors.
 */
package com.vallalor.standard.grpc;

/**
 * Configuration options for the Tableau Standard gRPC server interceptors.
 * Only Tableau-provided interceptors are configurable.
 */
public final class TableauGrpcServerOptions {
    private final boolean enableTracing;

    /**
     * The flag is copied when the object is built, so reusing the Builder afterwards leaves this
     * instance unchanged.
     */
    private TableauGrpcServerOptions(Builder builder) {
        this.enableTracing = builder.enableTracing;
    }

    public boolean enableTracing() {
        return enableTracing;
    }

    public static TableauGrpcServerOptions defaults() {
        return builder().build();
    }

    public static TableauGrpcServerOptions withoutTracing() {
        return disableTracing().build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder disableTracing() {
        return builder().disableTracing();
    }

    public static final class Builder {
        /**
         * Starts true, so defaults() and an untouched builder keep tracing on; only
         * enableTracing(false) or disableTracing turns it off.
         */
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

        public TableauGrpcServerOptions build() {
            return new TableauGrpcServerOptions(this);
        }
    }
}

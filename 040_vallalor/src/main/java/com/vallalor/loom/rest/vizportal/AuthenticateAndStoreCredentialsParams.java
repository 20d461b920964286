/*
 * Immutable bundle of a credentials request and three flags, built only through the nested
 * Builder, which copies its fields into a new instance when build() is called. Builder setters
 * return the same builder so calls can chain, and build() refuses to run without credentials.
 */
package com.vallalor.loom.rest.vizportal;

/**
 * Parameters for authenticating and storing credentials.
 */
public class AuthenticateAndStoreCredentialsParams {

    private final SetCredentialsRequest credentials;
    private final boolean isLicensingRequest;
    private final boolean shouldSetupWorkgroupConnection;
    private final boolean shouldRequestNewAccessToken;

    /**
     * Reads the builder's fields once, so changing the builder after build() leaves this instance
     * untouched, and one builder can produce several instances.
     */
    private AuthenticateAndStoreCredentialsParams(Builder builder) {
        this.credentials = builder.credentials;
        this.isLicensingRequest = builder.isLicensingRequest;
        this.shouldSetupWorkgroupConnection = builder.shouldSetupWorkgroupConnection;
        this.shouldRequestNewAccessToken = builder.shouldRequestNewAccessToken;
    }

    public SetCredentialsRequest getCredentials() {
        return credentials;
    }

    public boolean isLicensingRequest() {
        return isLicensingRequest;
    }

    public boolean shouldSetupWorkgroupConnection() {
        return shouldSetupWorkgroupConnection;
    }

    public boolean shouldRequestNewAccessToken() {
        return shouldRequestNewAccessToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private SetCredentialsRequest credentials;
        private boolean isLicensingRequest;
        /**
         * These two default to true, while isLicensingRequest defaults to false, so a caller that
         * sets only credentials gets false, true, true for the three flags.
         */
        private boolean shouldSetupWorkgroupConnection = true;
        private boolean shouldRequestNewAccessToken = true;

        public Builder credentials(SetCredentialsRequest credentials) {
            this.credentials = credentials;
            return this;
        }

        public Builder isLicensingRequest(boolean isLicensingRequest) {
            this.isLicensingRequest = isLicensingRequest;
            return this;
        }

        public Builder shouldSetupWorkgroupConnection(boolean shouldSetupWorkgroupConnection) {
            this.shouldSetupWorkgroupConnection = shouldSetupWorkgroupConnection;
            return this;
        }

        public Builder shouldRequestNewAccessToken(boolean shouldRequestNewAccessToken) {
            this.shouldRequestNewAccessToken = shouldRequestNewAccessToken;
            return this;
        }

        public AuthenticateAndStoreCredentialsParams build() {
            // Only credentials is checked because the flags always hold a value, so a bare
            // builder().build() throws IllegalStateException.
            if (credentials == null) {
                throw new IllegalStateException("credentials is required");
            }
            return new AuthenticateAndStoreCredentialsParams(this);
        }
    }
}

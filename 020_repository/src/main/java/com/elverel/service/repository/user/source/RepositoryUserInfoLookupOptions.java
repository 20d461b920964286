/*
 * Holds immutable lookup options with one flag, passwordless IAM, which is built through a mutable
 * Builder. Both getDefault and a fresh builder leave the flag false.
 */
package com.elverel.service.repository.user.source;

/**
 * Configurable options for how a {@link IRepositoryUserInfoSource} lookup will operate.
 */
public final class RepositoryUserInfoLookupOptions {
    private final boolean m_usePasswordlessIam;

    /**
     * The flag is copied at build time, so later builder changes do not affect options already
     * built.
     */
    private RepositoryUserInfoLookupOptions(Builder builder) {
        m_usePasswordlessIam = builder.m_usePasswordlessIam;
    }

    public boolean usePasswordlessIam() {
        return m_usePasswordlessIam;
    }

    public static RepositoryUserInfoLookupOptions getDefault() {
        return builder().build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private boolean m_usePasswordlessIam = false;

        /**
         * Returns the same builder, so calls can be chained before build.
         */
        public Builder withUsePasswordlessIam(boolean generate) {
            m_usePasswordlessIam = generate;
            return this;
        }

        public RepositoryUserInfoLookupOptions build() {
            return new RepositoryUserInfoLookupOptions(this);
        }
    }
}

/*
 * Immutable settings made only through the nested Builder: instance() starts an empty builder, the
 * with-methods set one field each and return the same builder for chaining, and build() copies the
 * current values into a new config.
 */
package com.elverel.db.model;

/**
 * What a service says about itself to build its database user context.
 */
public final class DatabaseUserContextConfig {
    private final String m_serviceIdentifier;
    private final String m_dbUserIdentifier;
    private final boolean m_leastPrivilegeSupported;

    private DatabaseUserContextConfig(Builder builder) {
        // The values are copied here, so later calls on the same builder do not change configs
        // already built.
        m_serviceIdentifier = builder.m_serviceIdentifier;
        m_dbUserIdentifier = builder.m_dbUserIdentifier;
        m_leastPrivilegeSupported = builder.m_leastPrivilegeSupported;
    }

    public String getServiceIdentifier() {
        return m_serviceIdentifier;
    }

    public String getDbUserIdentifier() {
        return m_dbUserIdentifier;
    }

    public boolean isLeastPrivilegeSupported() {
        return m_leastPrivilegeSupported;
    }

    public static final class Builder {
        private String m_serviceIdentifier;
        private String m_dbUserIdentifier;
        private boolean m_leastPrivilegeSupported;

        private Builder() {
        }

        public static Builder instance() {
            return new Builder();
        }

        public Builder withServiceIdentifier(String serviceIdentifier) {
            m_serviceIdentifier = serviceIdentifier;
            return this;
        }

        public Builder withDbUserIdentifier(String dbUserIdentifier) {
            m_dbUserIdentifier = dbUserIdentifier;
            return this;
        }

        public Builder withLeastPrivilegeSupported(boolean leastPrivilegeSupported) {
            m_leastPrivilegeSupported = leastPrivilegeSupported;
            return this;
        }

        /**
         * No validation: fields never set stay null and leastPrivilegeSupported stays false, and
         * the builder may be reused to build further configs.
         */
        public DatabaseUserContextConfig build() {
            return new DatabaseUserContextConfig(this);
        }
    }
}

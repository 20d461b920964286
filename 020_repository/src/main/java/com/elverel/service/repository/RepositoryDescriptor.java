package com.elverel.service.repository;

import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

/**
 * POJO describing the some of the properties of the repository in use.
 * 
 */
public final class RepositoryDescriptor {
    
    /**
     * All fields are final and copied once from the builder, so a descriptor never changes after
     * build. Nothing is validated: the flavor and hosts may be null and the ports may be 0.
     */
    private final RepositoryFlavor m_flavor;
    private final boolean m_hosted;
    private final String m_pgsqlHost;
    private final int m_pgsqlPort;
    private final RepositoryProxyType m_proxyType;
    private final String m_proxyHost;
    private final int m_proxyPort;
    private final boolean m_useIAM;
    private final boolean m_assumeRole;
    private final String m_assumeRoleArn;
    
    /**
     * Hidden constructor taking a {@code Builder} instance.
     * 
     * @param builder Builder.
     */
    private RepositoryDescriptor(Builder builder) {
        // Copies the builder's values at this moment. Later setter calls on the same builder do
        // not affect descriptors already built.
        m_flavor = builder.m_flavor;
        m_hosted = builder.m_hosted;
        m_pgsqlHost = builder.m_pgsqlHost;
        m_pgsqlPort = builder.m_pgsqlPort;
        m_useIAM = builder.m_useIAM;
        m_proxyType = builder.m_proxyType;
        m_proxyHost = builder.m_proxyHost;
        m_proxyPort = builder.m_proxyPort;
        m_assumeRole = builder.m_assumeRole;
        m_assumeRoleArn = builder.m_assumeRoleArn;
    }
    
    /**
     * Creates a new {@code Builder} object.
     * 
     * @return New Builder.
     */
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Creates an instance of a {@code RepositoryDescriptor} class with only the flavor set.
     */
    public static RepositoryDescriptor genericOfFlavor(RepositoryFlavor flavor) {
        // Every other field keeps the builder default: not hosted, null hosts, ports 0, proxy type
        // NONE, IAM and assume role off, null ARN.
        return new Builder().withFlavor(flavor).build();
    }
    
    /**
     * Creates a {@code RepositoryDescriptor} from a {@code IRepositoryConfigurationUtils}
     * 
     * @param utils Repository Configuration Utilities.
     * 
     * @return New RepositoryDescriptor
     *
     */
    public static RepositoryDescriptor fromRepositoryConfigurationUtils(IRepositoryConfigurationUtils utils) {
        // Each value is read from utils once, here. Later configuration changes are not reflected
        // in the returned descriptor.
        return new Builder()
                .withFlavor(utils.getFlavor())
                .withHosted(utils.isHosted())
                .withPgsqlHost(utils.getPgsqlHost())
                .withPgsqlPort(utils.getPgsqlPort())
                .withUseIAM(utils.isUsingIAM())
                .withProxyType(utils.getProxyType())
                .withProxyHost(utils.getProxyHost())
                .withProxyPort(utils.getProxyPort())
                .withAssumeRole(utils.isUsingAssumeRole())
                .withAssumeRoleArn(utils.getAssumeRoleArn())
                .build();
    }
    
    
    /**
     * Get the repository flavor.
     */
    public RepositoryFlavor getFlavor() {
        return m_flavor;
    }

    /**
     * Determines if the Repository in use is hosted or a different Database of the same flavor.
     * 
     * @return true if the Repository is hosted.
     */
    public boolean isHosted() {
        return m_hosted;
    }
    
    /**
     * Get the PgSql Host.
     * 
     * @return Pgql Host.
     */
    public String getPgsqlHost() {
        return m_pgsqlHost;
    }
    
    /**
     * Get the PgSql port.
     * 
     * @return Pgsql Port
     *
     */
    public int getPgsqlPort() {
        return m_pgsqlPort;
    }

    /**
     * Determines if the Repository in use uses IAM.
     *
     * @return true if IAM is used.
     *
     */
    public boolean useIAM() {
        return m_useIAM;
    }

    /**
     * Determines if the repository is connecting through a proxy type
     *
     * @return true if using a proxy
     */
    public boolean isUsingProxy() {
        // Comparing from the NONE side avoids a NullPointerException. A null proxy type counts as
        // using a proxy.
        return !RepositoryProxyType.NONE.equals(m_proxyType);
    }

    /**
     * Gets the type proxy that is being used.
     *
     * @return the proxy type
     */
    public RepositoryProxyType getProxyType() {
        return m_proxyType;
    }

    /**
     * Gets the proxy host that the repository is connecting through
     *
     * @return the repository host
     */
    public String getProxyHost() {
        return m_proxyHost;
    }

    /**
     * Gets the proxy port that the repository is connecting through
     *
     * @return the repository port
     */
    public int getProxyPort() {
        return m_proxyPort;
    }
    
    /**
     * Only a flag; nothing here requires an ARN to be set when this is true.
     */
    public boolean useAssumeRole() {
        return m_assumeRole;
    }
    
    /**
     * Null unless an ARN was given to the builder.
     */
    public String getAssumeRoleArn() {
        return m_assumeRoleArn;
    }

    /**
     * Builder Class.
     */
    public static final class Builder {
        
        /**
         * Package-private so the descriptor constructor reads them directly. Fields without an
         * explicit default start at the Java defaults: null, false or 0.
         */
        RepositoryFlavor m_flavor;
        boolean m_hosted;
        String m_pgsqlHost;
        int m_pgsqlPort;
        /**
         * Defaults to NONE, so a descriptor built without withProxyType reports no proxy.
         */
        RepositoryProxyType m_proxyType = RepositoryProxyType.NONE;
        String m_proxyHost;
        int m_proxyPort;
        boolean m_useIAM;
        boolean m_assumeRole;
        String m_assumeRoleArn;

        // Hidden constructor
        private Builder() {
        }
        
        /**
         * Sets the repository as hosted.
         * 
         * @param hosted True if the database is hosted.
         * 
         * @return Builder instance.
         *
         */
        public Builder withHosted(boolean hosted) {
            m_hosted = hosted;
            return this;
        }
        
        /**
         * The Pgsql Host.
         * 
         * @param host Host.
         * 
         * @return Builder.
         *
         */
        public Builder withPgsqlHost(String host) {
            m_pgsqlHost = host;
            return this;
        }
    
        /**
         * The Pgsql Port.
         * 
         * @param port Port.
         * 
         * @return Builder.
         */
        public Builder withPgsqlPort(int port) {
            m_pgsqlPort = port;
            return this;
        }

        /**
         * Sets if the repository is assume role enabled.
         *
         * @param assumeRole .
         *
         * @return Builder.
         */
        public Builder withAssumeRole(boolean assumeRole) {
            m_assumeRole = assumeRole;
            return this;
        }

        /**
         * Arn of the role to assume.
         *
         * @param roleArn .
         *
         * @return Builder.
         */
        public Builder withAssumeRoleArn(String roleArn) {
            m_assumeRoleArn = roleArn;
            return this;
        }
    
        /**
         * The Repository Flavor.
         * 
         * @param flavor Flavor.
         * 
         * @return Builder.
         */
        public Builder withFlavor(RepositoryFlavor flavor) {
            m_flavor = flavor;
            return this;
        }
    
        /**
         * Sets if the repository uses IAM.
         *
         * @param useIAM Uses IAM.
         *
         * @return Builder.
         */
        public Builder withUseIAM(boolean useIAM) {
            m_useIAM = useIAM;
            return this;
        }

        /**
        * Sets the type of proxy the repository uses.
        *
        * @param proxyType type of proxy if requested
        *
        * @return Builder.
        */
        public Builder withProxyType(RepositoryProxyType proxyType) {
            m_proxyType = proxyType;
            return this;
        }

        /**
        * Sets the host that the repository may run through a proxy.
        *
        * @param proxyHost the host for the proxy
        *
        * @return Builder.
        */
        public Builder withProxyHost(String proxyHost) {
            m_proxyHost = proxyHost;
            return this;
        }

    
        /**
         * Sets the port that the repository may use through a proxy.
         *
         * @param proxyPort the port for the proxy
         *
         * @return Builder.
         *
         */
        public Builder withProxyPort(int proxyPort) {
            m_proxyPort = proxyPort;
            return this;
        }
    
        /**
         * Causes the construction of a new {@code RepositoryDescriptor} instance.
         * 
         * @return {@code RepositoryDescriptor} instance.
         */
        @SuppressWarnings("synthetic-access")
        public RepositoryDescriptor build() {
            // May be called repeatedly; each call captures the builder's current values without
            // any checks.
            return new RepositoryDescriptor(this);
        }
    }
}

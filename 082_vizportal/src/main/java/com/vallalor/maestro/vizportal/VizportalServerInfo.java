/*
 * Carries version and deployment facts about a server: the product version and build, the REST API
 * version, the platform, the conductor software version and whether it is on-premises. The object
 * is immutable; it is created directly or through the nested Builder. Value-based equals and
 * hashCode compare all six fields.
 */
package com.vallalor.maestro.vizportal;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VizportalServerInfo {
    private final String productVersionBuild;
    private final String productVersion;
    private final String prepConductorSoftwareVersion;
    private final String restApiVersion;
    private final String platform;
    private final boolean isOnPrem;

    /**
     * Parameter order is productVersionBuild, productVersion, restApiVersion, platform,
     * prepConductorSoftwareVersion, isOnPrem, which does not follow the field declaration order.
     * Every argument after the second is a String except the last, so swapping two of them
     * compiles but stores the wrong value.
     */
    public VizportalServerInfo(String productVersionBuild, String productVersion, String restApiVersion,
                               String platform, String prepConductorSoftwareVersion, boolean isOnPrem) {
        this.productVersionBuild = productVersionBuild;
        this.productVersion = productVersion;
        this.prepConductorSoftwareVersion = prepConductorSoftwareVersion;
        this.restApiVersion = restApiVersion;
        this.platform = platform;
        this.isOnPrem = isOnPrem;
    }

    public String getProductVersion() { return this.productVersion; }
    public String getProductVersionBuild() { return this.productVersionBuild; }
    public String getPlatform() { return this.platform; }
    public String getRestApiVersion() { return this.restApiVersion; }
    public String getPrepConductorSoftwareVersion() { return this.prepConductorSoftwareVersion; }
    public boolean getIsOnPrem() { return this.isOnPrem; }

    /**
     * Compares all six fields through EqualsBuilder, with nulls equal to nulls; the instanceof
     * check lets subclasses compare equal on the same values.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof VizportalServerInfo)) {
            return false;
        } else {
            VizportalServerInfo other = (VizportalServerInfo) obj;
            return (new EqualsBuilder())
                    .append(this.productVersionBuild, other.productVersionBuild)
                    .append(this.productVersion, other.productVersion)
                    .append(this.platform, other.platform)
                    .append(this.restApiVersion, other.restApiVersion)
                    .append(this.prepConductorSoftwareVersion, other.prepConductorSoftwareVersion)
                    .append(this.isOnPrem, other.isOnPrem)
                    .isEquals();
        }
    }

    /**
     * Hashes the same six fields as equals, so equal instances hash equally; keep both lists in
     * step when fields change.
     */
    @Override
    public int hashCode() {
        return (new HashCodeBuilder())
                .append(this.productVersionBuild)
                .append(this.productVersion)
                .append(this.platform)
                .append(this.restApiVersion)
                .append(this.prepConductorSoftwareVersion)
                .append(this.isOnPrem)
                .toHashCode();
    }

    /**
     * Unset strings stay null and isOnPrem stays false; setters may be called in any order and any
     * number of times, the last value winning.
     */
    public static class Builder {
        private String productVersionBuild;
        private String productVersion;
        private String prepConductorSoftwareVersion;
        private String restApiVersion;
        private String platform;
        private boolean isOnPrem;

        public Builder setProductVersionBuild(String productVersionBuild) {
            this.productVersionBuild = productVersionBuild;
            return this;
        }

        public Builder setProductVersion(String productVersion) {
            this.productVersion = productVersion;
            return this;
        }

        public Builder setRestApiVersion(String restApiVersion) {
            this.restApiVersion = restApiVersion;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPrepConductorSoftwareVersion(String prepConductorSoftwareVersion) {
            this.prepConductorSoftwareVersion = prepConductorSoftwareVersion;
            return this;
        }

        public Builder setIsOnPrem(boolean isOnPrem) {
            this.isOnPrem = isOnPrem;
            return this;
        }

        /**
         * Passes values in the constructor's parameter order, which is why restApiVersion comes
         * third here even though its field is declared fourth.
         */
        public VizportalServerInfo build() {
            return new VizportalServerInfo(this.productVersionBuild, this.productVersion, this.restApiVersion,
                                           this.platform, this.prepConductorSoftwareVersion, this.isOnPrem);
        }
    }
}

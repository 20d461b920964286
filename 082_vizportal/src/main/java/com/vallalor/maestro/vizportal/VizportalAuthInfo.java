/*
 * Holds the session and identity details obtained after signing in to a server site: hosts, the
 * XSRF token, the workgroup session id, site and user identifiers, role, tokens and a data-role
 * flag. Instances are immutable once built and can be created through either public constructor or
 * through the nested Builder, which always calls the full thirteen-argument constructor. Equality
 * and hashing compare every field, so two objects carrying the same values are interchangeable as
 * map keys. The shared `empty` instance has every string null and the flag false.
 */
package com.vallalor.maestro.vizportal;

import javax.annotation.Nullable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VizportalAuthInfo {

    /**
     * Built by the private constructor with every string null and the flag false. Because equals
     * compares field values, `new Builder().build()` also equals this instance, so code can test
     * for "no auth" with equals.
     */
    public final static VizportalAuthInfo empty = new VizportalAuthInfo();
    private final String internalServerHost;
    private final String externalServerHost;
    private final String xsrfToken;
    private final String siteName;
    private final String workgroupSessionId;
    private final String siteLuid;
    private final String userName;
    private final String userId;
    private final String role;
    private final String accessToken;
    private final String refreshToken;
    /**
     * Set only through the full constructor or the Builder; the ten-argument constructor always
     * stores false here.
     */
    private final boolean isDataRoleServerAvailable;
    private final String siteUrlName;

    /**
     * Canonical constructor that stores every argument as given, nulls included; no argument is
     * checked.
     */
    public VizportalAuthInfo(String internalServerHost, String externalServerHost, String xsrfToken,
                             String siteName, String workgroupSessionId, String siteLuid, String userName,
                             String userId, String role, String accessToken, String refreshToken,
                             boolean isDataRoleServerAvailable, String siteUrlName) {
        this.internalServerHost = internalServerHost;
        this.externalServerHost = externalServerHost;
        this.xsrfToken = xsrfToken;
        this.siteName = siteName;
        this.workgroupSessionId = workgroupSessionId;
        this.siteLuid = siteLuid;
        this.userName = userName;
        this.userId = userId;
        this.role = role;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.siteUrlName = siteUrlName;
        this.isDataRoleServerAvailable = isDataRoleServerAvailable;
    }

    /**
     * Shorter form that leaves userId and accessToken null and sets isDataRoleServerAvailable to
     * false. Its parameter order differs from the full constructor: role comes right after
     * userName and refreshToken comes before siteUrlName, so positional calls must follow this
     * list.
     */
    public VizportalAuthInfo(String internalServerHost, String externalServerHost, String xsrfToken,
                             String siteName, String workgroupSessionId, String siteLuid, String userName,
                             String role, String refreshToken, String siteUrlName) {
        this(internalServerHost, externalServerHost, xsrfToken, siteName, workgroupSessionId, siteLuid,
             userName, null, role, null, refreshToken, false, siteUrlName);

    }

    /**
     * Passes ten nulls to the shorter constructor, so all thirteen fields end up null or false;
     * used only to build `empty`.
     */
    private VizportalAuthInfo() {
        this(null, null, null, null, null, null, null, null,  null, null);
    }

    public @Nullable String getInternalServerHost() { return internalServerHost; }
    /**
     * May also return null, for example on `empty` or when the Builder never set it.
     */
    public String getExternalServerHost() { return externalServerHost; }
    public @Nullable String getXsrfToken() { return xsrfToken; }
    public @Nullable String getSiteName() { return siteName; }
    public @Nullable String getWorkgroupSessionId() { return workgroupSessionId; }
    public @Nullable String getSiteLuid() { return siteLuid; }
    public @Nullable String getUserName() { return userName; }
    public @Nullable String getUserId() { return userId; }
    public @Nullable String getRole() { return role; }
    public @Nullable String getAccessToken() { return accessToken; }
    public @Nullable String getRefreshToken() { return refreshToken; }
    public boolean getIsDataRoleServerAvailable() { return isDataRoleServerAvailable; }
    public @Nullable String getSiteUrlName() { return siteUrlName; }

    /**
     * Uses instanceof, so a subclass instance can compare equal to a base instance with the same
     * values. EqualsBuilder treats two null fields as equal, which is why instances with unset
     * fields still compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof VizportalAuthInfo)) {
            return false;
        } else {
            VizportalAuthInfo other = (VizportalAuthInfo) obj;
            // Covers all thirteen fields; any field added to the class must also be appended here
            // and in hashCode so equal objects keep equal hashes.
            return (new EqualsBuilder())
                    .append(this.internalServerHost, other.internalServerHost)
                    .append(this.externalServerHost, other.externalServerHost)
                    .append(this.xsrfToken, other.xsrfToken)
                    .append(this.siteName, other.siteName)
                    .append(this.workgroupSessionId, other.workgroupSessionId)
                    .append(this.siteLuid, other.siteLuid)
                    .append(this.accessToken, other.accessToken)
                    .append(this.refreshToken, other.refreshToken)
                    .append(this.userName, other.userName)
                    .append(this.userId, other.userId)
                    .append(this.role, other.role)
                    .append(this.isDataRoleServerAvailable, other.isDataRoleServerAvailable)
                    .append(this.siteUrlName, other.siteUrlName)
                    .isEquals();
        }
    }

    /**
     * Appends the same thirteen fields as equals, so objects that are equal always produce the
     * same hash. Two instances differing only in accessToken therefore differ in both equals and
     * usually in hash.
     */
    @Override
    public int hashCode() {
        return (new HashCodeBuilder())
                .append(this.internalServerHost)
                .append(this.externalServerHost)
                .append(this.xsrfToken)
                .append(this.siteName)
                .append(this.workgroupSessionId)
                .append(this.siteLuid)
                .append(this.accessToken)
                .append(this.refreshToken)
                .append(this.userName)
                .append(this.userId)
                .append(this.role)
                .append(this.isDataRoleServerAvailable)
                .append(this.siteUrlName)
                .toHashCode();
    }

    /**
     * Mutable, unsynchronized collector of values; any field never set stays null, and the flag
     * stays false.
     */
    public static class Builder {
        private String internalServerHost;
        private String externalServerHost;
        private String xsrfToken;
        private String siteName;
        private String workgroupSessionId;
        private String siteLuid;
        private String userName;
        private String userId;
        private String role;
        private String accessToken;
        private String refreshToken;
        private boolean isDataRoleServerAvailable;
        private String siteUrlName;

        public Builder setInternalServerHost(String internalServerHost) {
            this.internalServerHost = internalServerHost;
            return this;
        }

        public Builder setExternalServerHost(String externalServerHost) {
            this.externalServerHost = externalServerHost;
            return this;
        }

        public Builder setXsrfToken(String xsrfToken) {
            this.xsrfToken = xsrfToken;
            return this;
        }

        public Builder setSiteName(String siteName) {
            this.siteName = siteName;
            return this;
        }

        public Builder setWorkgroupSessionId(String workgroupSessionId) {
            this.workgroupSessionId = workgroupSessionId;
            return this;
        }

        public Builder setSiteLuid(String siteLuid) {
            this.siteLuid = siteLuid;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRole(String role) {
            this.role = role;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder setIsDataRoleServerAvailable(boolean isDataRoleServerAvailable) {
            this.isDataRoleServerAvailable = isDataRoleServerAvailable;
            return this;
        }

        public Builder setSiteUrlName(String siteUrlName) {
            this.siteUrlName = siteUrlName;
            return this;
        }

        /**
         * Each call creates a new instance from the current values, so the builder can be reused.
         * Strings are immutable, so later setter calls do not change objects already built.
         */
        public VizportalAuthInfo build() {
            return new VizportalAuthInfo(this.internalServerHost, this.externalServerHost, this.xsrfToken,
                                         this.siteName, this.workgroupSessionId, this.siteLuid, this.userName,
                                         this.userId, this.role, this.accessToken, this.refreshToken,
                                         this.isDataRoleServerAvailable, this.siteUrlName);
        }
    }
}

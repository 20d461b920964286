/*
 * Serializable snapshot of a license's state: the LicenseState enum from this package, whether
 * registration is needed, and the issue and expiry dates, read and written through getters and
 * setters.
 */
package com.vallalor.loom.license.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class LicenseStateInfo {
    @JsonProperty
    private LicenseState licenseState;
    /**
     * Stays false after the no-argument constructor, or when deserialized JSON omits the key.
     */
    @JsonProperty
    private boolean needRegistration;
    @JsonProperty
    private Date licenseIssueDate;
    @JsonProperty
    private Date licenseExpirationDate;

    /**
     * Lets Jackson create an instance before filling its fields; licenseState and both dates start
     * null.
     */
    public LicenseStateInfo() {
    }

    public LicenseStateInfo(LicenseState licenseState, boolean needRegistration, Date licenseIssueDate, Date licenseExpirationDate) {
        this.licenseState = licenseState;
        this.needRegistration = needRegistration;
        this.licenseIssueDate = licenseIssueDate;
        this.licenseExpirationDate = licenseExpirationDate;
    }

    public LicenseState getLicenseState() {
        return licenseState;
    }

    public boolean isNeedRegistration() {
        return needRegistration;
    }

    public Date getLicenseIssueDate() {
        return licenseIssueDate;
    }

    public Date getLicenseExpirationDate() {
        return licenseExpirationDate;
    }

    public void setLicenseState(LicenseState licenseState) {
        this.licenseState = licenseState;
    }

    public void setNeedRegistration(boolean needRegistration) {
        this.needRegistration = needRegistration;
    }

    public void setLicenseIssueDate(Date licenseIssueDate) {
        this.licenseIssueDate = licenseIssueDate;
    }

    public void setLicenseExpirationDate(Date licenseExpirationDate) {
        this.licenseExpirationDate = licenseExpirationDate;
    }
}

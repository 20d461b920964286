/*
 * Plain data holder for one license: its id, product key, product name, and the license and
 * maintenance expiry dates, read and written through getters and setters.
 */
package com.vallalor.loom.license.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class LicenseInfo {
    @JsonProperty
    private String licenseId;
    @JsonProperty
    private String productKey;
    @JsonProperty
    private String productName;
    @JsonProperty
    private Date licenseExpireDate;
    @JsonProperty
    private Date maintenanceExpireDate;

    public LicenseInfo(String licenseId, String productKey, String productName, Date licenseExpireDate, Date maintenanceExpireDate) {
        this.licenseId = licenseId;
        this.productKey = productKey;
        this.productName = productName;
        this.licenseExpireDate = licenseExpireDate;
        this.maintenanceExpireDate = maintenanceExpireDate;
    }

    /**
     * Gives Jackson an instance to fill in when deserializing; every field starts null.
     */
    public LicenseInfo() {
    }

    public String getLicenseId(){
        return licenseId;
    }

    public String getProductKey(){
        return productKey;
    }

    public String getProductName(){
        return productName;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object changes this
     * one.
     */
    public Date getLicenseExpireDate(){
        return licenseExpireDate;
    }

    public Date getMaintenanceExpireDate(){
        return maintenanceExpireDate;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setLicenseExpireDate(Date licenseExpireDate) {
        this.licenseExpireDate = licenseExpireDate;
    }

    public void setMaintenanceExpireDate(Date maintenanceExpireDate) {
        this.maintenanceExpireDate = maintenanceExpireDate;
    }
}

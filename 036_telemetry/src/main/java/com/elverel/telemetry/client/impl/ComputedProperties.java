/*
 * Holds the values that describe the running process and hands them out through getters. The
 * product family lives in one of two exclusive fields: either setter clears the other, and the
 * getters derive the wire byte and the text name from whichever one is set. envId is fixed when
 * the object is built, so each instance carries one random UUID for its whole life.
 */
package com.elverel.telemetry.client.impl;

import com.elverel.telemetry.protocol.TfbProductFamily;

import java.util.UUID;

/**
 * Properties of the running program that go with every request (as "c-" headers) and into the
 * environment event: deployment, product family and version, host name, and an environment id
 * made once per startup info.
 */
public class ComputedProperties {
    private final String envId = UUID.randomUUID().toString();
    private DeploymentInfoImpl deploymentInfo;
    /**
     * Boxed so that null can mean either never set or replaced by a custom family string.
     */
    private Byte productFamily;
    private String customProductFamily;
    private String productVersion;
    private String hostName;

    public void setDeploymentInfo(DeploymentInfoImpl deploymentInfo) {
        this.deploymentInfo = deploymentInfo;
    }

    public DeploymentInfoImpl getDeploymentInfo() {
        return deploymentInfo;
    }

    /**
     * A TfbProductFamily value.
     */
    public void setProductFamily(byte productFamily) {
        this.productFamily = productFamily;
        this.customProductFamily = null;
    }

    /**
     * A family not in TfbProductFamily; it is sent as Other in the configuration request.
     */
    public void setProductFamily(String productFamily) {
        this.customProductFamily = productFamily;
        this.productFamily = null;
    }

    public byte getTfbProductFamily() {
        // After setProductFamily("X") or with no family set, this field is null and Other is
        // returned. Only a byte setter call yields its own value.
        return productFamily == null ? TfbProductFamily.Other : productFamily;
    }

    public String getProductFamilyName() {
        // The custom name wins; a byte family is named through TfbProductFamily.name. With neither
        // set the result is null, which toString prints as "null" inside the quotes.
        if (customProductFamily != null) {
            return customProductFamily;
        }
        return productFamily == null ? null : TfbProductFamily.name(productFamily);
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getEnvId() {
        return envId;
    }

    /**
     * Static and taken from OperatingSystem, so it is the same for every instance and is not
     * stored here.
     */
    public static String getOsName() {
        return OperatingSystem.getOsName();
    }

    public static String getOsVersion() {
        return OperatingSystem.getOsVersion();
    }

    @Override
    public String toString() {
        return String.format("{env_id=\"%s\", deployment=%s, product_family=\"%s\", product_version=\"%s\", host_name=\"%s\"}",
                envId, deploymentInfo, getProductFamilyName(), productVersion, hostName);
    }
}

package com.elverel.telemetry.client;

/**
 * StartupInfo hands out an implementation of this interface that writes every setter straight into
 * its pipeline startup info's computed properties.
 */
public interface ComputedPropertiesSettings {

    /**
     * Setup the deployment information for telemetry
     *
     * @param deploymentInfo the deployment information about the program that is using the Telemetry Library
     */
    void setDeploymentInfo(DeploymentInfo deploymentInfo);

    /**
     * @param productFamily product family
     */
    void setProductFamily(ProductFamily productFamily);

    /**
     * @param productFamily custom product family
     */
    void setProductFamily(String productFamily);

    /**
     * @param productVersion product version
     */
    void setProductVersion(String productVersion);

    /**
     * @param hostName host name
     */
    void setHostName(String hostName);
}

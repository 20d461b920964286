package com.elverel.telemetry.client;

import com.elverel.telemetry.client.impl.TsmOnpremDeploymentInfoImpl;

/**
 * Contains information about a server onprem deployment.
 */
public final class TsmOnpremDeploymentInfo extends DeploymentInfo {

    /**
     * This constructor should be used if none of the onpremise specific fields can be populated.
     *
     * @param serviceName static service name that is running
     */
    public TsmOnpremDeploymentInfo(String serviceName) {
        // Only the service name reaches the impl; no cluster id is passed.
        super(new TsmOnpremDeploymentInfoImpl(serviceName));
    }

    /**
     * @param serviceName static service name that is running
     * @param clusterId   Current cluster's uid
     */
    public TsmOnpremDeploymentInfo(String serviceName, String clusterId) {
        // clusterId is passed unchanged; both arguments are Strings, so their order is not
        // checked.
        super(new TsmOnpremDeploymentInfoImpl(serviceName, clusterId));
    }
}

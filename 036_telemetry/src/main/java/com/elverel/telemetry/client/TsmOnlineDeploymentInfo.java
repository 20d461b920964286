package com.elverel.telemetry.client;

import com.elverel.telemetry.client.impl.TsmOnlineDeploymentInfoImpl;

/**
 * Contains information about an online product deployment that uses tsm for
 * orchestration.
 */
public final class TsmOnlineDeploymentInfo extends DeploymentInfo {
    /**
     * @param serviceName static service name that is running
     * @param podName     name of the pod where application is running
     * @param podUUID     UUID of the pod where application is running
     */
    public TsmOnlineDeploymentInfo(String serviceName, String podName, String podUUID) {
        // All three Strings go to the impl unchecked here, so their order must be serviceName,
        // podName, podUUID.
        super(new TsmOnlineDeploymentInfoImpl(serviceName, podName, podUUID));
    }

    /**
     * @param serviceName static service name that is running
     * @param podUUID     UUID of the pod where application is running
     */
    public TsmOnlineDeploymentInfo(String serviceName, String podUUID) {
        // The second argument is the pod UUID, not the pod name; both are Strings, so mixing them
        // up compiles.
        super(new TsmOnlineDeploymentInfoImpl(serviceName, podUUID));
    }

    /**
     * @param serviceName static service name that is running
     */
    public TsmOnlineDeploymentInfo(String serviceName) {
        // Only the service name reaches the impl.
        super(new TsmOnlineDeploymentInfoImpl(serviceName));
    }
}

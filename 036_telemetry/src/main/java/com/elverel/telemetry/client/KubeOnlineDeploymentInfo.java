package com.elverel.telemetry.client;

import com.elverel.telemetry.client.impl.KubeOnlineDeploymentInfoImpl;

/**
 * Contains information about the deployment of an online product in a
 * Kubernetes cluster. This does not include information about the product
 * itself but rather information available from the Kubernetes cluster.
 */
public final class KubeOnlineDeploymentInfo extends DeploymentInfo {
    /**
     * @param serviceName static service name that is running
     * @param podName     Kubernetes pod name, eg. hostname where application is running
     */
    public KubeOnlineDeploymentInfo(String serviceName, String podName) {
        // Both arguments go to the impl unchecked here; serviceName comes first, and since both
        // are Strings a swap would not be caught.
        super(new KubeOnlineDeploymentInfoImpl(serviceName, podName));
    }

    /**
     * @param serviceName static service name that is running
     */
    public KubeOnlineDeploymentInfo(String serviceName) {
        // Only the service name reaches the impl; it is up to KubeOnlineDeploymentInfoImpl what is
        // recorded for the pod.
        super(new KubeOnlineDeploymentInfoImpl(serviceName));
    }
}

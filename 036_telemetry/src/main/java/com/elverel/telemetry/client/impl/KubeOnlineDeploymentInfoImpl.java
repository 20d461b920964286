/*
 * Deployment info for a Kube-Online deployment. It adds a pod name to the parent's service name
 * and stamps it onto events as standard property 19, after the parent's own properties.
 */
package com.elverel.telemetry.client.impl;

import com.google.common.base.Strings;

public final class KubeOnlineDeploymentInfoImpl extends DeploymentInfoImpl {
    private final String podName;

    public KubeOnlineDeploymentInfoImpl(String serviceName, String podName) {
        super(serviceName);

        // A null or empty name becomes "unknown", so the stored pod name is never null.
        this.podName = Strings.isNullOrEmpty(podName) ? "unknown" : podName;
    }

    public KubeOnlineDeploymentInfoImpl(String serviceName) {
        this(serviceName, null);

    }

    String getPodName() {
        return podName;
    }

    @Override
    void setEnvironmentEventProperties(EventModel event) {
        super.setEnvironmentEventProperties(event);

        // Index 19 matches the c-19 header that the HTTP decorator sends for this deployment kind.
        event.setStandardProperty(19, podName);
    }

    @Override
    public String toString() {
        return String.format(
                "{Deployment=\"Kube-Online\", service_name=\"%s\", pod_name=\"%s\"}",
                getServiceName(),
                podName);
    }
}

/*
 * A deployment kind with an optional cluster id. In the environment event it adds the cluster id
 * at standard index 18 after the base's service name. The one-argument constructor leaves the id
 * null, and EventModel's String setter then skips it.
 */
package com.elverel.telemetry.client.impl;

public final class TsmOnpremDeploymentInfoImpl extends DeploymentInfoImpl {
    private final String clusterId;

    public TsmOnpremDeploymentInfoImpl(String serviceName, String clusterId) {
        super(serviceName);
        this.clusterId = clusterId;
    }

    public TsmOnpremDeploymentInfoImpl(String serviceName) {
        this(serviceName, null);
    }

    String getClusterId() {
        return clusterId;
    }

    @Override
    void setEnvironmentEventProperties(EventModel event) {
        super.setEnvironmentEventProperties(event);
        event.setStandardProperty(18, clusterId);
    }

    @Override
    public String toString() {
        return String.format("{Deployment=\"Tsm-Onprem\", service_name=\"%s\", cluster_id=\"%s\"}",
                getServiceName(), clusterId);
    }
}

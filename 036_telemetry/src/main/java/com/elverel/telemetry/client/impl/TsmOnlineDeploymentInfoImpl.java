/*
 * A deployment kind with an optional pod name and pod UUID beside the service name; the shorter
 * constructors pass null for whatever is missing. In the environment event it adds the pod name at
 * standard index 0 and the pod UUID at index 17 after the base's entries. A null value is skipped,
 * because EventModel drops null strings.
 */
package com.elverel.telemetry.client.impl;

public final class TsmOnlineDeploymentInfoImpl extends DeploymentInfoImpl {
    private final String podName;
    private final String podUUID;

    public TsmOnlineDeploymentInfoImpl(String serviceName, String podName, String podUUID) {
        super(serviceName);
        this.podName = podName;
        this.podUUID = podUUID;
    }

    public TsmOnlineDeploymentInfoImpl(String serviceName, String podUUID) {
        this(serviceName, null, podUUID);
    }

    public TsmOnlineDeploymentInfoImpl(String serviceName) {
        this(serviceName, null, null);
    }

    /**
     * Overrides the base's always-null answer; it is still null when a shorter constructor built
     * the object.
     */
    String getPodName() {
        return podName;
    }

    String getPodUUID() {
        return podUUID;
    }

    @Override
    void setEnvironmentEventProperties(EventModel event) {
        super.setEnvironmentEventProperties(event);
        event.setStandardProperty(0, podName);
        event.setStandardProperty(17, podUUID);
    }

    @Override
    public String toString() {
        return String.format("{Deployment=\"Tsm-Online\", service_name=\"%s\", pod_name=\"%s\", pod_uuid=\"%s\"}",
                getServiceName(), podName, podUUID);
    }
}

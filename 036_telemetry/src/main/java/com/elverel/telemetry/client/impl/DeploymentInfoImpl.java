/*
 * Base for the deployment kinds. It keeps the service name, reports no pod by default, and writes
 * the service name as standard property 6 of the environment event. Subclasses override
 * setEnvironmentEventProperties and call this one first.
 */
package com.elverel.telemetry.client.impl;

/**
 * Where the program runs; each kind of deployment adds its own properties to the environment
 * event.
 */
public abstract class DeploymentInfoImpl {
    private final String serviceName;

    protected DeploymentInfoImpl(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Null where the deployment has no pod.
     */
    String getPodName() {
        return null;
    }

    void setEnvironmentEventProperties(EventModel event) {
        // Goes through EventModel's String setter, so a null service name is left out of the
        // event.
        event.setStandardProperty(6, serviceName);
    }
}

/*
 * Builds a three-attribute resource from a service name, an installation type and one place
 * attribute. The two factories differ only in the installation type string and in which attribute
 * carries the place. For example, createOnpremDeploymentResource(s, id) sets the installation type
 * to onprem and TSM_CLUSTER_ID to id. Every value passes through ClientLibResource.value, so null
 * inputs map to null values.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.opentelemetryimpl.common.Attributes;

/**
 * Where the product runs: its service, and the pod (online) or the cluster (on premises).
 */
public final class DeploymentResource extends Resource {
    private DeploymentResource(String serviceName, String installationType, AttributeNameImpl placeName, String place) {
        super(io.opentelemetryimpl.sdk.resources.Resource.create(Attributes.newBuilder()
                .setAttribute(AttributeNameImpl.Standard.SERVICE_NAME, ClientLibResource.value(serviceName))
                .setAttribute(AttributeNameImpl.Standard.INSTALLATION_TYPE, ClientLibResource.value(installationType))
                .setAttribute(placeName, ClientLibResource.value(place))
                .build()));
    }

    public static Resource createOnlineDeploymentResource(String serviceName, String podUuid) {
        return new DeploymentResource(serviceName, "online", AttributeNameImpl.Standard.ONLINE_POD_UUID, podUuid);
    }

    public static Resource createOnpremDeploymentResource(String serviceName, String clusterId) {
        return new DeploymentResource(serviceName, "onprem", AttributeNameImpl.Standard.TSM_CLUSTER_ID, clusterId);
    }
}

/*
 * Collects the span endpoint, the opt-in flag and a resource into a PipelineStartupInfo, after
 * checking the endpoint. When the user has not opted in, the caller's resource is first passed
 * through filter with the standard attribute names listed here. The result is then merged onto a
 * ClientLibResource. The possibly filtered caller resource is also kept on its own, without the
 * client library values, for package-internal use.
 */
package com.elverel.endeavour.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.endeavour.client.impl.AttributeNameImpl;
import com.elverel.endeavour.client.impl.PipelineStartupInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Startup configuration information
 *
 */
public final class StartupInfo {
    private final PipelineStartupInfo pipelineStartInfo;
    private final boolean invalidContextLogged;

    /**
     * These standard names are passed to Resource.filter for opted-out users. The set is filled
     * once in the static block below.
     */
    private static final Set<AttributeNameImpl>
            OPT_OUT_ATTRIBUTES = new HashSet<>();

    static {
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.PRODUCT_NAME);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.PRODUCT_VERSION);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.MACHINE_ID);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.ATR_CHAIN_IDS);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.FULFILLMENT_IDS);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.OS_TYPE);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.OS_VERSION);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.TSM_CLUSTER_ID);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.ONLINE_POD_UUID);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.SERVICE_NAME);
        OPT_OUT_ATTRIBUTES.add(AttributeNameImpl.Standard.INSTALLATION_TYPE);
    }

    // Don't expose it to users
    private final Resource clientResource;

    /**
     * Create startup configuration information
     * @param endpoint The endpoint (base url) to send spans to
     * @param optIn true if we should start tracing
     * @param resource The {@link Resource} to be associated with the traces, set null if there is no
     *                 attribute to be set for the resource.
     */
    public StartupInfo(String endpoint,
                       boolean optIn,
                       Resource resource) {
        // Defaults invalidContextLogged to false.
        this(endpoint, optIn, resource, false);
    }

    public StartupInfo(String endpoint,
                       boolean optIn,
                       Resource resource,
                       boolean invalidContextLogged) {
        // Guava's checkArgument throws IllegalArgumentException when the endpoint is null or
        // empty, before any other work is done.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(endpoint));

        // Only an opted-out, non-null resource is filtered; an opted-in resource passes through as
        // given.
        if(!optIn && resource != null) {
            resource = resource.filter(OPT_OUT_ATTRIBUTES);
        }

        // The client library resource is always the base, so even with a null resource the
        // pipeline still gets the library's own attributes.
        Resource r = new ClientLibResource();
        if(resource!=null) {
            r = r.merge(resource);
        }

        this.pipelineStartInfo = new PipelineStartupInfo(endpoint, optIn, r.getImpl());
        this.invalidContextLogged = invalidContextLogged;
        // This keeps the filtered caller resource rather than the merged one, and stays null when
        // no resource was passed.
        this.clientResource = resource;
    }

    Resource getClientResource() {
        return clientResource;
    }
    
    public String getEndpoint() {
        return this.pipelineStartInfo.getBaseEndpoint();
    }

    PipelineStartupInfo getPipelineStartupInfo() {
        return this.pipelineStartInfo;
    }

    public boolean isInvalidContextLogged() {
        return invalidContextLogged;
    }

    @Override
    public String toString() {
        return String.format("StartupInfo{pipelineStartInfo=%s, invalidContextLogged=%b}",
                pipelineStartInfo.toString(),
                invalidContextLogged);
    }
}

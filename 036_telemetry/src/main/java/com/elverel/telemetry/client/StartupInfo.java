/*
 * Carries the telemetry endpoint and the pipeline startup info that TelemetryClient.start reads.
 * It also exposes a settings object whose setters write straight into that startup info's computed
 * properties. The constructor checks the endpoint first, so a null or empty one throws
 * IllegalArgumentException before any startup info exists.
 */
package com.elverel.telemetry.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.telemetry.client.impl.PipelineStartupInfo;

public final class StartupInfo {

    private final PipelineStartupInfo pipelineStartInfo;
    private final ComputedPropertiesSettings computedPropertiesSettings;

    public StartupInfo(String endpoint) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(endpoint));
        pipelineStartInfo = new PipelineStartupInfo(endpoint);
        // The anonymous class closes over pipelineStartInfo, so every setter changes the same
        // startup info object that getPipelineStartupInfo later returns.
        computedPropertiesSettings = new ComputedPropertiesSettings() {
            @Override
            public void setDeploymentInfo(DeploymentInfo deploymentInfo) {
                // A null deploymentInfo throws NullPointerException here, because it is
                // dereferenced to get its impl.
                pipelineStartInfo.getComputedProperties().setDeploymentInfo(deploymentInfo.getDeploymentInfoImpl());
            }

            @Override
            public void setProductFamily(ProductFamily productFamily) {
                // The enum is turned into its byte index before it is passed on, for example
                // SERVER becomes 5 and DESKTOP becomes 0.
                pipelineStartInfo.getComputedProperties().setProductFamily(productFamily.getTfbPropertyIndex());
            }

            @Override
            public void setProductFamily(String productFamily) {
                // The custom string family is passed on unchanged, with no check here for null or
                // empty.
                pipelineStartInfo.getComputedProperties().setProductFamily(productFamily);
            }

            @Override
            public void setProductVersion(String productVersion) {
                pipelineStartInfo.getComputedProperties().setProductVersion(productVersion);
            }

            @Override
            public void setHostName(String hostName) {
                pipelineStartInfo.getComputedProperties().setHostName(hostName);
            }
        };
    }

    public ComputedPropertiesSettings getComputedPropertiesSettings() {
        return computedPropertiesSettings;
    }

    public String getEndpoint() {
        return pipelineStartInfo.getEndpoint();
    }

    /**
     * Package-private, so only TelemetryClient and other classes in this package can reach the
     * startup info.
     */
    PipelineStartupInfo getPipelineStartupInfo() {
        return pipelineStartInfo;
    }

    @Override
    public String toString() {
        return pipelineStartInfo.toString();
    }
}

/*
 * Wraps an implementation object that each subclass supplies through the constructor and that
 * StartupInfo unwraps when it sets deployment details.
 */
package com.elverel.telemetry.client;

import com.elverel.telemetry.client.impl.DeploymentInfoImpl;

/**
 * Base class for all DeploymentInfo objects
 */
public abstract class DeploymentInfo {
    private final DeploymentInfoImpl impl;

    DeploymentInfo(DeploymentInfoImpl impl) {
        this.impl = impl;
    }

    DeploymentInfoImpl getDeploymentInfoImpl() {
        return impl;
    }
}

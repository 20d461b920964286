/*
 * Callback that receives the whole set of known services, not a list of changes.
 */
package com.vallalor.service.discovery;

import java.util.Set;

/**
 * Told which services the registries know whenever that set may have changed.
 */
public interface IServiceWatcher {
    void onServicesUpdate(Set<ServiceInfo> services);
}

/*
 * Callback for one service's instances; as a functional interface, a lambda can serve as the
 * watcher.
 */
package com.vallalor.service.discovery;

import java.util.List;

/**
 * Told the current instances of one watched service; an empty list means none is known.
 */
@FunctionalInterface
public interface IServiceInstanceWatcher {
    void onInstancesUpdate(String service, List<ServiceInstanceInfo> instances);
}

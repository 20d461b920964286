/*
 * Subscription API: a watcher is added for one service name and removed with the same watcher and
 * name.
 */
package com.vallalor.service.discovery;

/**
 * Hands the instances of a service to the watchers registered for it.
 */
public interface IServiceDiscoveryClient {
    void register(IServiceInstanceWatcher watcher, String service);

    void unregister(IServiceInstanceWatcher watcher, String service);
}

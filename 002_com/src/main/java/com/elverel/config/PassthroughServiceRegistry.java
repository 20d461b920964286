/*
 * Keeps the registrations in a ServiceRegistryInfoFile and turns them into discovery entries.
 * Register and unregister each read the whole list, change it and write it all back. Fetch reads
 * the file again every time, so it always reflects the file's current contents. All three paths
 * derive ids through idOf, so the id returned by register is the same one that fetch reports and
 * that unregister matches on.
 */
package com.elverel.config;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.vallalor.service.discovery.ServiceInfo;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.elverel.service.discovery.ServiceRegistrationId;
import com.elverel.service.discovery.ServiceRegistrationInfo;
import com.elverel.service.discovery.ServiceRegistrationResult;
import com.elverel.service.discovery.ServiceRegistry;

import java.util.List;
import java.util.Objects;

/**
 * Passes registrations through to the shared registration file and reads every fetch from it.
 * An instance id is the pod name and the host ("pod@host"), or the host alone without a pod name.
 */
public class PassthroughServiceRegistry extends ServiceRegistry {
    private final ServiceRegistryInfoFile m_infoFile;
    private final String m_podName;

    public PassthroughServiceRegistry(ServiceRegistryInfoFile infoFile, String podName) {
        m_infoFile = infoFile;
        m_podName = podName;
    }

    @Override
    protected ServiceRegistrationResult doRegister(ServiceRegistrationInfo registrationInfo) {
        List<ServiceRegistrationInfo> entries = m_infoFile.read();
        // Any entry with the same service and host is dropped first, so registering twice leaves a
        // single entry, the newest one, at the end of the list.
        entries.removeIf(e -> Objects.equals(e.getService(), registrationInfo.getService())
            && Objects.equals(e.getHost(), registrationInfo.getHost()));
        entries.add(registrationInfo);
        m_infoFile.write(entries);
        return new ServiceRegistrationResult(new ServiceRegistrationId(registrationInfo.getService(), idOf(registrationInfo)));
    }

    @Override
    protected void doUnregister(ServiceRegistrationId registrationId) {
        List<ServiceRegistrationInfo> entries = m_infoFile.read();
        // The file is written only when an entry was actually removed, so unregistering an unknown
        // id leaves the file untouched.
        if (entries.removeIf(e -> Objects.equals(e.getService(), registrationId.getService())
            && Objects.equals(idOf(e), registrationId.getId()))) {
            m_infoFile.write(entries);
        }
    }

    @Override
    protected ListMultimap<ServiceInfo, ServiceInstanceInfo> doFetch() {
        ListMultimap<ServiceInfo, ServiceInstanceInfo> map = ArrayListMultimap.create();
        for (ServiceRegistrationInfo e : m_infoFile.read()) {
            // Each entry's id is rebuilt from this registry's pod name, not stored in the file, so
            // a reader with another pod name reports other ids.
            map.put(new ServiceInfo(e.getService()), new ServiceInstanceInfo(e.getService(), idOf(e), e.getHost(), e.getPorts()));
        }
        return map;
    }

    private String idOf(ServiceRegistrationInfo info) {
        // For example, pod "web-0" on host "node1" gives "web-0@node1", and a null pod name gives
        // just "node1".
        return m_podName != null ? m_podName + "@" + info.getHost() : info.getHost();
    }
}

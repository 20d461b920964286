/*
 * Immutable key for one registration, pairing a service name with an instance id. The registry
 * client hands it back inside a ServiceRegistrationResult and takes it again to unregister.
 */
package com.elverel.service.discovery;

import java.util.Objects;

/**
 * Names one registration: the service and the id of the instance it registered.
 */
public final class ServiceRegistrationId {
    private final String m_service;
    private final String m_id;

    public ServiceRegistrationId(String service, String id) {
        m_service = service;
        m_id = id;
    }

    public String getService() {
        return m_service;
    }

    public String getId() {
        return m_id;
    }

    @Override
    public boolean equals(Object o) {
        // Either part may be null: Objects.equals treats two nulls as equal, so two ids built with
        // the same nulls match and hash alike.
        return o instanceof ServiceRegistrationId && Objects.equals(m_service, ((ServiceRegistrationId) o).m_service)
            && Objects.equals(m_id, ((ServiceRegistrationId) o).m_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_service, m_id);
    }

    @Override
    public String toString() {
        return "ServiceRegistrationId{" + m_service + "/" + m_id + "}";
    }
}

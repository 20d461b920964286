/*
 * Wraps the id a registration produced, so the caller can later pass getRegistrationId() to the
 * registry client's unregister; it holds nothing else and never changes.
 */
package com.elverel.service.discovery;

/**
 * The outcome of a registration: the id to unregister it with later.
 */
public final class ServiceRegistrationResult {
    private final ServiceRegistrationId m_registrationId;

    public ServiceRegistrationResult(ServiceRegistrationId registrationId) {
        m_registrationId = registrationId;
    }

    public ServiceRegistrationId getRegistrationId() {
        return m_registrationId;
    }

    @Override
    public String toString() {
        return "ServiceRegistrationResult{" + m_registrationId + "}";
    }
}

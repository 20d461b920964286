/*
 * Value type wrapping a service name, used as a set element in service updates. Equality and hash
 * use only the name, a null name included, and toString returns the bare name.
 */
package com.vallalor.service.discovery;

import java.util.Objects;

/**
 * Names one service in a service registry; equal names are the same service.
 */
public final class ServiceInfo {
    private final String m_name;

    public ServiceInfo(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceInfo && Objects.equals(m_name, ((ServiceInfo) o).m_name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_name);
    }

    @Override
    public String toString() {
        return m_name;
    }
}

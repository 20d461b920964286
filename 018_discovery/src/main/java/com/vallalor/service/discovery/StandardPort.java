/*
 * A single constant; its name serves as the port-map key.
 */
package com.vallalor.service.discovery;

/**
 * Port types a service instance may publish. The name is the key of the port in the instance's
 * port map; the PRIMARY port of a pgsql instance marks the leader.
 */
public enum StandardPort {
    PRIMARY
}

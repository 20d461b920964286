/*
 * Holds a telemetry endpoint URL, notes whether it came from the deprecated setting, and
 * classifies it as internal by its host. Blank or unset input yields no endpoint at all, so
 * callers must handle null.
 */
package com.vallalor.loom.common.telemetry;

import java.net.InetAddress;
import java.net.URI;

/**
 * A telemetry collector address, from the settings file or the loom.telemetryEndpoint property. An
 * endpoint on the local network (a loopback or site-local address, or a host name without a domain)
 * is internal telemetry.
 */
public final class LtEndpoint {
    private final String url;
    private final boolean deprecated;

    private LtEndpoint(String url, boolean deprecated) {
        this.url = url;
        this.deprecated = deprecated;
    }

    /** Null for an unset value (null, blank or "null"). */
    public static LtEndpoint fromConfigEndpoint(String value, boolean deprecated) {
        // The literal text "null" counts as unset too, so a setting written from a null value is
        // treated like a missing one.
        if (value == null || value.isBlank() || value.equals("null")) {
            return null;
        }
        return new LtEndpoint(value.trim(), deprecated);
    }

    public static LtEndpoint fromCommandLineArgEndpoint(String value) {
        return fromConfigEndpoint(value, false);
    }

    public String getUrl() {
        return url;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isInternalTelemetry() {
        // URI.create throws IllegalArgumentException on a malformed URL; a URL without a host
        // counts as external.
        String host = URI.create(url).getHost();
        if (host == null) {
            return false;
        }
        // A dotless host such as localhost counts as internal without any lookup.
        if (!host.contains(".")) {
            return true;
        }
        // Only dotted digit strings reach InetAddress, which parses them as literals: a 10.x or
        // 192.168.x address is site-local and a 127.x address is loopback. Dotted host names are
        // always external.
        if (host.chars().allMatch(c -> Character.isDigit(c) || c == '.')) {
            try {
                InetAddress address = InetAddress.getByName(host);
                return address.isLoopbackAddress() || address.isSiteLocalAddress();
            } catch (java.net.UnknownHostException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return url;
    }
}

package com.vallalor.standard.discovery;

import java.util.Arrays;

/**
 * One parsed SRV record, built from text such as "10 5 443 host.example.com.". The fields are
 * priority, weight, port and target.
 */
final class SrvEntry {
    /**
     * The number of fields in a standard SRV record.
     */
    private static final int SRV_FIELD_COUNT = 4;

    /**
     * The zero-based SRV sequence field index of "priority".
     */
    private static final int SRV_PRIORITY_FIELD = 0;

    /**
     * The zero-based SRV sequence field index of "weight".
     */
    private static final int SRV_WEIGHT_FIELD = 1;

    /**
     * The zero-based SRV sequence field index of "port".
     */
    private static final int SRV_PORT_FIELD = 2;

    /**
     * The zero-based SRV sequence field index of "target".
     */
    private static final int SRV_TARGET_FIELD = 3;

    private final int priority;
    private final int weight;
    private final int port;
    private final String target;

    SrvEntry(String srvRecord) {
        // Splitting on a single space means doubled spaces produce empty fields, and these fail
        // the count check.
        String[] srvFields = srvRecord.split(" ");
        if (SRV_FIELD_COUNT != srvFields.length) {
            throw new IllegalArgumentException(String.format(
                    "Unexpected number of fields in DNS SRV record '%s'. " +
                    "Expected %d fields, but got %d.",
                    Arrays.toString(srvFields),
                    SRV_FIELD_COUNT,
                    srvFields.length));
        }

        // priority is at least 0; weight is clamped to 1..100
        priority = Math.max(0, Integer.parseInt(srvFields[SRV_PRIORITY_FIELD].trim()));
        // Example: weight 0 becomes 1 and 250 becomes 100. The floor of 1 keeps every entry
        // selectable by weight.
        weight = Math.min(100, Math.max(1, Integer.parseInt(srvFields[SRV_WEIGHT_FIELD].trim())));
        port = Integer.parseInt(srvFields[SRV_PORT_FIELD].trim());
        // 0xffff is 65535, the same upper bound that ServiceDiscoveryClient.createUri checks.
        if (port < 0 || port > 0xffff) {
            throw new IllegalArgumentException("DNS SRV has bad port: " + srvRecord);
        }
        String t = srvFields[SRV_TARGET_FIELD].trim();
        // "host.example.com." becomes "host.example.com". A bare "." becomes empty and is rejected
        // below.
        if (t.endsWith(".")) {
            // strip the terminating '.' of a fully-qualified name
            t = t.substring(0, t.length() - 1);
        }
        if (t.isEmpty()) {
            throw new IllegalArgumentException("DNS SRV response missing target: " + srvRecord);
        }
        target = t;
    }


    public int getPriority() {
        return priority;
    }

    public int getWeight() {
        return weight;
    }

    public String getTarget() {
        return target;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "SrvEntry{" +
                "priority=" + priority +
                ", weight=" + weight +
                ", target='" + target + '\'' +
                ", port='" + port + '\'' +
                '}';
    }
}

/*
 * Checks the provider against the JDK's view of this machine: the hostname, a HOSTNAME set holding
 * exactly that name, and IPV4 addresses that are non-loopback, four bytes long and among all
 * addresses.
 */
package com.vallalor.utils.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.net.InetAddresses;

import java.net.InetAddress;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NetworkAddressProviderTest {
    @Test
    void reportsLocalHostnameAndNonLoopbackAddresses() throws Exception {
        NetworkAddressProvider provider = new NetworkAddressProvider();

        assertEquals(InetAddress.getLocalHost().getHostName(), provider.getLocalMachineAddress());
        assertEquals(Set.of(provider.getLocalMachineAddress()), provider.getMachineAddresses(NetworkAddressType.HOSTNAME));

        Set<String> ipv4 = provider.getMachineAddresses(NetworkAddressType.IPV4);
        assertFalse(ipv4.contains("127.0.0.1"));
        // InetAddresses.forString parses address literals without any DNS lookup, and an IPv6
        // literal would give 16 bytes; an empty set passes trivially.
        ipv4.forEach(address -> assertTrue(InetAddresses.forString(address).getAddress().length == 4, address));
        assertTrue(provider.getMachineAddresses().containsAll(ipv4));
    }
}

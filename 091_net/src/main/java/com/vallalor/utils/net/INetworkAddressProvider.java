package com.vallalor.utils.net;

import java.util.Optional;
import java.util.Set;

/**
 * Lookups of the local machine's hostname, fully qualified name and non-loopback network
 * addresses.
 */
public interface INetworkAddressProvider {
	/**
	 * Returns the hostname of the local machine. If an error occurs, it defaults to
	 * localhost
	 */
	String getLocalMachineAddress();
	
	/**
	 * Calls java network APIs to get the fully qualified domain name for the local host
	 */
	Optional<String> getLocalHostFQDN();
	
	/**
	 * Returns a set of the network addresses of the local machine, excluding
	 * localhost/127.0.0.1 (v4 and v6 variants are excluded).
	 */
	public Set<String> getMachineAddresses(NetworkAddressType... typesToInclude);
	
	/**
	 * Returns a set of the network addresses of the local machine, excluding
	 * localhost/127.0.0.1 (v4 and v6 variants are excluded).
	 */
	public Set<String> getMachineAddresses();
}
